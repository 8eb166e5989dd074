package com.velletia.app

import com.velletia.app.stubs.DispatchServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WalletProfileTest : AppTest() {
    private fun openWallet() {
        // The server maps the bearer token "t" to this phone, which is how it finds the wallet.
        server.tokens["t"] = "0591234567"
        launch(token = "t")
        click("المحفظة")
    }

    @Test
    fun walletShowsTheServersBalanceAndCashback() {
        server.wallets["0591234567"] = DispatchServer.Wallet(1234.5, 0.1)
        openWallet()
        waitFor("الرصيد: 1,234.50 شيكل")
        // 1234.5 × 0.1 = 123.45.
        assertTrue(shows("الاسترداد النقدي: 123.45 شيكل"))
    }

    @Test
    fun walletShowsAnErrorOnErrorAnswerAndWhenUnreachable() {
        // No wallet is stored for the phone here, so the server answers 404.
        openWallet()
        waitFor("تعذر تحميل المحفظة")
        assertFalse(shows("الرصيد: 0.00 شيكل"))
        // With the server stopped, the wallet call cannot connect at all.
        server.stop()
        openWallet()
        waitFor("تعذر تحميل المحفظة")
        assertFalse(shows("الرصيد: 0.00 شيكل"))
    }

    @Test
    fun logOutClearsTheTokenAndOpensPhone() {
        launch(token = "t")
        click("حسابي")
        waitFor("مستخدم سهم")
        assertTrue(shows("059XXXXXXX"))
        click("تسجيل الخروج")
        waitFor("رقم الهاتف")
        assertNull(token())
        // One back press finishes the app, so Home is off the back stack too.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
