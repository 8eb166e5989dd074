package com.velletia.app.ui.wallet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velletia.app.SahmApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WalletViewModel(app: Application) : AndroidViewModel(app) {

    private val api = (app as SahmApp).container.api

    private val _state = MutableStateFlow(WalletUiState())
    val state: StateFlow<WalletUiState> = _state

    /**
     * Fetches once per ViewModel instance, when it is created.
     */
    init {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            try {
                val response = api.getWallet()
                // A non-success response is shown as an error, not as the default balance and rate.
                if (response.isSuccessful) {
                    // A null body throws here and is shown as an error by the catch below.
                    val dto = response.body()!!
                    _state.value = WalletUiState(
                        balance      = dto.balance,
                        cashbackRate = dto.cashbackRate,
                        isLoading    = false
                    )
                } else _state.value = _state.value.copy(isError = true)
            } catch (_: Exception) { _state.value = _state.value.copy(isError = true) }
            // Reached after success, failure or a caught exception, so loading clears on each.
            _state.value = _state.value.copy(isLoading = false)
        }
    }
}
