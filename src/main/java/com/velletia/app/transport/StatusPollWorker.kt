package com.velletia.app.transport

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velletia.app.SahmApp

/**
 * Asks the server for the status of each SUBMITTED order of the outbox; scheduled by
 * OutboxWorker.schedulePeriodicStatusPoll.
 */
class StatusPollWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val container = (applicationContext as SahmApp).container
        container.outboxDao.getPendingOrders()
            .filter { it.state == "SUBMITTED" }
            .forEach { container.orderRepository.reconcileByOrderId(it.orderId) }
        return Result.success()
    }
}
