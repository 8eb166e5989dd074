/*
 * Runs OutboxWorker in Robolectric against orders stored through outboxDao, with a shadow
 * SmsManager that records every message. Before each test, two QUEUED orders are stored. The tests
 * check three things: the worker sends each order as one codec-encoded SMS to the gateway and
 * marks it SUBMITTED; an order queued during a send goes out in a later run; and without SEND_SMS
 * nothing is sent and both orders stay QUEUED.
 */
package com.velletia.app.transport

import android.Manifest
import android.app.PendingIntent
import android.telephony.SmsManager
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.velletia.app.AppTest
import com.velletia.app.codec.KotlinSahmCodec
import com.velletia.app.data.local.toEntity
import com.velletia.app.data.model.City
import com.velletia.app.data.model.Order
import com.velletia.app.data.model.OrderState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSmsManager

/** Keeps every text message sent, where Robolectric's own shadow keeps only the last. */
@Implements(SmsManager::class)
class RecordingSmsManager : ShadowSmsManager() {
    companion object {
        /**
         * This list is static, so it lives across tests and is cleared before each one.
         */
        val sent = mutableListOf<Pair<String, String>>()
        /** Runs once, as the next text message is sent. */
        var onNextSend: (() -> Unit)? = null
    }

    @Implementation
    override fun sendTextMessage(to: String, sc: String?, text: String, sent: PendingIntent?, delivered: PendingIntent?) {
        RecordingSmsManager.sent += to to text
        // The callback is cleared before it runs, so a send that it causes does not run it again.
        onNextSend?.also { onNextSend = null }?.invoke()
        // Passing the call on keeps the base shadow's own record of the last message.
        super.sendTextMessage(to, sc, text, sent, delivered)
    }
}

@Config(shadows = [RecordingSmsManager::class])
class OutboxWorkerTest : AppTest() {
    private val dao get() = app.container.outboxDao
    /**
     * The first order has pickup GPS, and the second has no GPS and empty details, so both shapes
     * go through the codec.
     */
    private val orders = listOf(
        Order(orderId = "0011223344556677", pickupCity = City.GAZA, pickupLandmark = "الجامعة",
            pickupGpsLat = 31.5, pickupGpsLng = 34.25, dropoffCity = City.RAFAH, dropoffLandmark = "السوق",
            details = "صندوق", state = OrderState.QUEUED, createdAtMs = 1),
        Order(orderId = "8899aabbccddeeff", pickupCity = City.NUSEIRAT, pickupLandmark = "المسجد",
            dropoffCity = City.GAZA, dropoffLandmark = "الميناء", details = "", state = OrderState.QUEUED,
            createdAtMs = 2),
    )

    private fun states() = runBlocking(Dispatchers.IO) { orders.map { dao.getByOrderId(it.orderId)!!.state } }

    /**
     * Calls doWork directly, without WorkManager scheduling, and returns its Result.
     */
    private fun runWorker() = runBlocking { TestListenableWorkerBuilder<OutboxWorker>(app).build().doWork() }

    @Before
    fun queueOrders() {
        RecordingSmsManager.sent.clear()
        runBlocking(Dispatchers.IO) { orders.forEach { dao.upsert(it.toEntity()) } }
    }

    @Test
    fun sendsEachQueuedOrderAsCodedSms() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        assertEquals(Result.success(), runWorker())

        assertTrue(RecordingSmsManager.sent.all { it.first == SmsTransport.GATEWAY_NUMBER })
        val decoded = RecordingSmsManager.sent.map { KotlinSahmCodec().decode(it.second) }
        // Each 16-character hex orderId is 8 bytes, and the decoded bytes are written back as
        // two-digit lowercase hex, for example byte -120 as "88". Equal lists also mean one
        // message per order, sent in the listed order.
        assertEquals(orders.map { it.orderId }, decoded.map { d -> d.orderId.joinToString("") { "%02x".format(it) } })
        assertEquals(
            orders.map { listOf(it.pickupCity.code, it.pickupLandmark, it.pickupGpsLat, it.pickupGpsLng,
                it.dropoffCity.code, it.dropoffLandmark, it.details) },
            decoded.map { listOf(it.pickupCityCode, it.pickupLandmark, it.pickupGpsLat, it.pickupGpsLng,
                it.dropoffCityCode, it.dropoffLandmark, it.details) },
        )
        assertEquals(listOf("SUBMITTED", "SUBMITTED"), states())
    }

    @Test
    fun anOrderQueuedDuringAFlushIsSentByTheNextFlush() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val late = orders[0].copy(orderId = "1122334455667788", createdAtMs = 3)
        // During the first send, this stores a third order and enqueues another run. The test
        // passes once that order reads SUBMITTED.
        RecordingSmsManager.onNextSend = {
            runBlocking { dao.upsert(late.toEntity()) }
            OutboxWorker.enqueue(app)
        }
        OutboxWorker.enqueue(app)
        waitUntil("the late order sent") { runBlocking(Dispatchers.IO) { dao.getByOrderId(late.orderId)?.state } == "SUBMITTED" }
        assertEquals(listOf("SUBMITTED", "SUBMITTED"), states())
    }

    @Test
    fun failsWithoutSmsPermission() {
        // With SEND_SMS never granted, the worker returns Failure.
        assertTrue(runWorker() is Result.Failure)
        assertTrue(RecordingSmsManager.sent.isEmpty())
        assertEquals(listOf("QUEUED", "QUEUED"), states())
    }
}
