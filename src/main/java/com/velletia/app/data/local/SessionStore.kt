/*
 * holds one auth token under a single key in the sahm_session preferences DataStore.
 */
package com.velletia.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// keeps the auth token in a preferences datastore.

private val Context.dataStore by preferencesDataStore(name = "sahm_session")

class SessionStore(private val context: Context) {

    private val TOKEN_KEY = stringPreferencesKey("auth_token")

    // emits the stored token and again on every change; null when none was saved or after
    // clearToken.
    val token: Flow<String?> = context.dataStore.data.map { it[TOKEN_KEY] }

    suspend fun saveToken(token: String) {
        // overwrites any earlier token.
        context.dataStore.edit { it[TOKEN_KEY] = token }
    }

    suspend fun clearToken() {
        context.dataStore.edit { it.remove(TOKEN_KEY) }
    }
}
