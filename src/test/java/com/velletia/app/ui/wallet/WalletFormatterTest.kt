/*
 * Pins down WalletFormatter's output: two decimals, comma-grouped thousands and the shekel suffix.
 */
package com.velletia.app.ui.wallet

import org.junit.Assert.assertEquals
import org.junit.Test

class WalletFormatterTest {
    @Test
    fun roundsToTwoPlacesAndGroupsThousands() {
        assertEquals("1,234,567.89 شيكل", WalletFormatter.formatBalance(1234567.891))
        assertEquals("0.00 شيكل", WalletFormatter.formatBalance(0.0))
        // With no rate given, 200 gives 30.00, so the default rate acts as 0.15; 12345.67 × 0.15 =
        // 1851.8505 rounds to 1,851.85.
        assertEquals("30.00 شيكل", WalletFormatter.formatCashback(200.0))
        assertEquals("1,851.85 شيكل", WalletFormatter.formatCashback(12345.67, 0.15))
    }
}
