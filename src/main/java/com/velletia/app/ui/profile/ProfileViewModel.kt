/*
 * Exposes profile state read-only from a private MutableStateFlow that starts with the
 * ProfileUiState defaults. Nothing here updates it.
 */
package com.velletia.app.ui.profile

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ProfileViewModel : ViewModel() {
    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state
}
