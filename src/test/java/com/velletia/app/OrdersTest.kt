package com.velletia.app

import com.google.gson.JsonObject
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.velletia.app.data.local.toEntity
import com.velletia.app.data.model.City
import com.velletia.app.data.model.Order
import com.velletia.app.data.model.OrderState
import com.velletia.app.data.model.PaymentLine
import com.velletia.app.data.model.arabicLabel
import com.velletia.app.stubs.DispatchServer
import com.velletia.app.transport.StatusPollWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OrdersTest : AppTest() {
    private fun orders() = runBlocking(Dispatchers.IO) { app.container.orderRepository.orders.first() }

    private fun createOrder(pickup: String, dropoff: String) {
        click("طلب جديد")
        waitFor("معلم الاستلام")
        type("معلم الاستلام", pickup)
        type("موقع الاستلام", "31.5, 34.25")
        click(City.RAFAH.arabicName, 1)
        type("معلم التسليم", dropoff)
        type("تفاصيل الشحنة", "صندوق")
        click(PaymentLine.JAWWAL_PAY.arabicName)
        click("إرسال الطلب")
        waitFor("طلباتي")
    }

    @Test
    fun createsOrdersListsThemAndTracksOne() {
        launch(token = "t")
        createOrder("الجامعة", "السوق")
        createOrder("المسجد", "الميناء")

        val (newest, oldest) = orders()
        assertEquals(listOf("المسجد", "الجامعة"), listOf(newest.pickupLandmark, oldest.pickupLandmark))
        val shown = nodes().map { it.texts() }
        assertTrue(shown.indexOfFirst { "المسجد" in it } < shown.indexOfFirst { "الجامعة" in it })
        for (order in listOf(newest, oldest)) {
            assertTrue(Regex("[0-9a-f]{16}").matches(order.orderId))
            assertEquals(OrderState.SUBMITTED, order.state)
            assertEquals(server.orders.getValue(order.orderId).id, order.serverOrderId)
            assertEquals(31.5, order.pickupGpsLat!!, 0.0)
            assertEquals(City.RAFAH, order.dropoffCity)
            assertEquals(PaymentLine.JAWWAL_PAY, order.paymentLine)
        }

        click("المسجد")
        waitFor("تم استلام الطلب")
        assertTrue(shows(OrderState.CONFIRMED.arabicLabel()))
        assertTrue(shows("الميناء") && shows("صندوق") && shows(PaymentLine.JAWWAL_PAY.arabicName))
    }

    @Test
    fun emptyLandmarkSavesNothingAndServerDownQueues() {
        launch(token = "t")
        click("طلب جديد")
        waitFor("معلم الاستلام")
        type("معلم الاستلام", "الجامعة")
        click("إرسال الطلب")
        assertTrue(shows("أدخل معلم الاستلام ومعلم التسليم"))
        assertTrue(orders().isEmpty())

        server.stop()
        type("معلم التسليم", "السوق")
        click("إرسال الطلب")
        waitFor("طلباتي")
        assertEquals(OrderState.QUEUED, orders().single().state)
        val flush = WorkManager.getInstance(app).getWorkInfosForUniqueWork("outbox_flush").get()
        assertFalse(flush.isEmpty())
    }

    private fun storeOrder(state: OrderState) = Order(
        orderId = "0011223344556677", pickupCity = City.GAZA, pickupLandmark = "الجامعة",
        dropoffCity = City.RAFAH, dropoffLandmark = "السوق", details = "", state = state,
    ).also { runBlocking(Dispatchers.IO) { app.container.outboxDao.upsert(it.toEntity()) } }

    @Test
    fun statusPollConfirmsSubmittedOrders() {
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("status_poll").get().isEmpty())
        val order = storeOrder(OrderState.SUBMITTED)
        server.orders[order.orderId] = DispatchServer.StoredOrder("srv-9", JsonObject(), "في الطريق")

        val result = runBlocking { TestListenableWorkerBuilder<StatusPollWorker>(app).build().doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        val polled = orders().single()
        assertEquals(OrderState.CONFIRMED, polled.state)
        assertEquals("في الطريق", polled.statusText)
        assertEquals("srv-9", polled.serverOrderId)
    }

    @Test
    fun reconcileGivesNullOnErrorAnswerAndStoredRowWhenUnreachable() {
        val order = storeOrder(OrderState.SUBMITTED)
        val repository = app.container.orderRepository
        assertNull(runBlocking { repository.reconcileByOrderId(order.orderId) })
        server.stop()
        assertEquals(order, runBlocking { repository.reconcileByOrderId(order.orderId) })
    }
}
