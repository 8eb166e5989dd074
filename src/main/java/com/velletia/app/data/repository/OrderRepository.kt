package com.velletia.app.data.repository

import android.content.Context
import com.velletia.app.data.local.OutboxDao
import com.velletia.app.data.local.toDomain
import com.velletia.app.data.local.toEntity
import com.velletia.app.data.model.Order
import com.velletia.app.data.model.OrderState
import com.velletia.app.data.remote.SahmApi
import com.velletia.app.data.remote.dto.CreateOrderRequest
import com.velletia.app.transport.OutboxWorker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * OrderRepository — Outbox-first policy
 * - سفارش ابتدا در Room ذخیره می‌شود
 * - در صورت خطا، WorkManager مسئول ارسال است
 */
class OrderRepository(
    private val context: Context,
    private val dao:     OutboxDao,
    private val api:     SahmApi
) {
    // تمام سفارش‌ها به صورت Flow
    val orders: Flow<List<Order>> = dao.observeAll().map { it.map { e -> e.toDomain() } }

    /**
     * ثبت سفارش — OfflineFirst:
     * ۱. ذخیره در Room با state=QUEUED
     * ۲. ارسال مستقیم به سرور؛ در صورت خطا enqueue در WorkManager
     * ۳. برگرداندن order به صورت فوری
     */
    suspend fun createOrder(order: Order): Result<Order> {
        // The row is saved before any network call, so a failed or interrupted send still leaves a
        // QUEUED row for OutboxWorker to send.
        val queued = order.copy(state = OrderState.QUEUED)
        dao.upsert(queued.toEntity())  // Room save — schedule state

        // ارسال مستقیم (Online) — در صورت اتصال
        return try {
            val response = api.createOrder(
                CreateOrderRequest(
                    orderId          = order.orderId,
                    pickupCityCode   = order.pickupCity.code,
                    pickupLandmark   = order.pickupLandmark,
                    pickupGpsLat     = order.pickupGpsLat,
                    pickupGpsLng     = order.pickupGpsLng,
                    dropoffCityCode  = order.dropoffCity.code,
                    dropoffLandmark  = order.dropoffLandmark,
                    dropoffGpsLat    = order.dropoffGpsLat,
                    dropoffGpsLng    = order.dropoffGpsLng,
                    shipmentDetails  = order.details,
                    paymentLine      = order.paymentLine.name
                )
            )
            if (response.isSuccessful) {
                // A null body throws here, and the catch below treats it like a network failure:
                // the worker is enqueued and the order is returned as QUEUED.
                val dto = response.body()!!
                dao.updateState(order.orderId, "SUBMITTED", "", dto.id)
                Result.success(queued.copy(state = OrderState.SUBMITTED, serverOrderId = dto.id))
            } else {
                // سفارش را به صف بده
                OutboxWorker.enqueue(context)
                // A non-2xx reply is still Result.success, and the Room row stays QUEUED.
                Result.success(queued)  // کاربر UI-state QUEUED می‌بیند
            }
        } catch (e: Exception) {
            // The result is never a failure; any exception leaves the row QUEUED and hands sending
            // to the worker.
            OutboxWorker.enqueue(context)
            Result.success(queued)
        }
    }

    /**
     * Reconcile — آخرین وضعیت سفارش را از سرور می‌گیرد و در Room ذخیره می‌کند
     */
    suspend fun reconcileByOrderId(localOrderId: String): Order? {
        // ۱. Pull آخرین وضعیت از سرور
        return try {
            val resp = api.getOrder(localOrderId)
            // A non-success reply returns null without reading Room, unlike the exception path,
            // which still returns the cached row.
            if (!resp.isSuccessful) return null
            val dto = resp.body()!!
            // Any successful fetch marks the row CONFIRMED, whatever statusText says. The text is
            // stored beside it along with the server id.
            dao.updateState(localOrderId, "CONFIRMED", dto.statusText, dto.id)
            // ۲. خواندن از Room
            dao.getByOrderId(localOrderId)?.toDomain()
        } catch (e: Exception) {
            // This is null if the order was never saved locally.
            dao.getByOrderId(localOrderId)?.toDomain()  // Fallback به Cache
        }
    }

    suspend fun getOrderById(orderId: String): Order? = dao.getByOrderId(orderId)?.toDomain()
}
