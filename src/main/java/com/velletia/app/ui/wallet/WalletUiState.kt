/*
 * Wallet screen state, which defaults to a zero balance and is idle with no error.
 */
package com.velletia.app.ui.wallet

data class WalletUiState(
    val balance: Double = 0.0,
    val cashbackRate: Double = 0.15,
    val isLoading: Boolean = false,
    val isError: Boolean = false
)
