/*
 * Formats wallet amounts as shekel strings with thousands grouping and two decimals.
 */
package com.velletia.app.ui.wallet

import java.text.DecimalFormat

object WalletFormatter {

    private val df = DecimalFormat("#,##0.00")

    fun formatBalance(amount: Double): String =
        "${df.format(amount)} شيكل"

    /**
     * Cashback is the total times the rate, so 200.0 at the default 0.15 gives 30.00.
     */
    fun formatCashback(total: Double, rate: Double = 0.15): String =
        "${df.format(total * rate)} شيكل"
}
