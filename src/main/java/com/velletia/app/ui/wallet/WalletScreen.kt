package com.velletia.app.ui.wallet

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velletia.app.ui.navigation.Page

@Composable
fun WalletScreen(vm: WalletViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    Page("المحفظة") {
        if (state.isLoading) {
            Text("جارٍ التحميل…")
        } else if (state.isError) {
            Text("تعذر تحميل المحفظة", color = MaterialTheme.colorScheme.error)
        } else {
            Text("الرصيد: ${WalletFormatter.formatBalance(state.balance)}")
            Text("الاسترداد النقدي: ${WalletFormatter.formatCashback(state.balance, state.cashbackRate)}")
        }
    }
}
