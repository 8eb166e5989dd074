package com.velletia.app

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInTest : AppTest() {
    private val phone = "0591234567"

    @Test
    fun startsOnPhoneWithoutToken() {
        launch()
        waitFor("رقم الهاتف")
        // With the phone field empty, sending must only prompt for a number and never reach the
        // code step.
        click("إرسال الرمز")
        assertTrue(shows("أدخل رقم الهاتف"))
        assertFalse(shows("أُرسل الرمز"))
    }

    @Test
    fun signsInFromPhoneToHome() {
        launch()
        waitFor("رقم الهاتف")
        type("رقم الهاتف", phone)
        click("إرسال الرمز")
        waitFor("أُرسل الرمز إلى $phone")
        // The code is the one the server kept for this phone; getValue throws if no code was asked
        // for.
        type("الرمز", server.codes.getValue(phone))
        click("تأكيد")
        waitFor("طلب جديد")

        val token = token()!!
        assertEquals(phone, server.tokens[token])
        click("المحفظة")
        // Skips the sign-in requests before it. takeRequest gives null after 5 seconds, which ends
        // the sequence, so first throws if no wallet call came.
        val wallet = generateSequence { server.http.takeRequest(5, TimeUnit.SECONDS) }.first { it.path == "/wallet" }
        assertEquals("Bearer $token", wallet.getHeader("Authorization"))

        // Splash, Phone and Otp are off the back stack: back from Home leaves the app.
        repeat(2) { activity.onBackPressedDispatcher.onBackPressed(); idle() }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongCodeStoresNoToken() {
        launch()
        waitFor("رقم الهاتف")
        type("رقم الهاتف", phone)
        click("إرسال الرمز")
        waitFor("أُرسل الرمز إلى $phone")
        // Picks a six-digit code that can never equal the one the server kept.
        type("الرمز", if (server.codes[phone] == "000000") "111111" else "000000")
        click("تأكيد")
        waitFor("رمز غير صحيح")
        assertNull(token())
    }
}
