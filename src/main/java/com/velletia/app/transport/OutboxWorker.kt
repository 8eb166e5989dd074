package com.velletia.app.transport

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.velletia.app.codec.KotlinSahmCodec
import com.velletia.app.codec.SahmOrder
import com.velletia.app.data.local.SahmDatabase
import com.velletia.app.data.local.toDomain
import java.util.concurrent.TimeUnit

/**
 * Drains the local outbox of orders queued for SMS transmission.
 *
 * The actual SMS dispatch goes through SmsManager. This worker only submits
 * to the OS; it does not need a network connection itself.
 */
class OutboxWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    companion object {
        const val WORK_NAME = "outbox_flush"
        const val POLL_WORK_NAME = "status_poll"

        /**
         * Enqueue a one-off flush. ExistingWorkPolicy.APPEND_OR_REPLACE runs it after a
         * flush that is pending or running, so an order queued meanwhile is still sent.
         */
        fun enqueue(context: Context) {
            // The empty Constraints mean the flush runs offline; backoff starts at 30 s and
            // doubles on each Result.retry().
            val request = OneTimeWorkRequestBuilder<OutboxWorker>()
                .setConstraints(Constraints.Builder().build())   // runs offline — SMS needs no data
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()

            // With APPEND_OR_REPLACE, an enqueue while a flush is pending or running waits for it
            // and then flushes again; after a failed flush it starts a new one.
            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                request,
            )
        }

        /**
         * Schedule the status poll every 15 minutes when connected.
         */
        fun schedulePeriodicStatusPoll(context: Context) {
            // Fifteen minutes is the minimum interval WorkManager allows for periodic work.
            val request = PeriodicWorkRequestBuilder<StatusPollWorker>(
                15, TimeUnit.MINUTES,
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                POLL_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }
    }

    override suspend fun doWork(): Result {
        val db = SahmDatabase.getInstance(applicationContext)
        val dao = db.outboxDao()
        val codec = KotlinSahmCodec()
        val transport = SmsTransport(applicationContext)

        // This is checked up front so a missing permission fails the job once instead of trying
        // every order.
        if (!transport.hasSmsPermission()) {
            return Result.failure(workDataOf("error" to "SEND_SMS permission not granted"))
        }

        val pending = dao.getPendingOrders()
        if (pending.isEmpty()) return Result.success()

        var allSucceeded = true

        for (entity in pending) {
            // Rows not in QUEUED are skipped, so an order already SUBMITTED is never sent twice.
            if (entity.state != "QUEUED") continue

            val order = entity.toDomain()
            // orderId must be a hex string of even length: "0a1f" becomes bytes 0x0A, 0x1F. An odd
            // length leaves a one-digit last chunk, and a non-hex character makes toInt(16) throw,
            // which fails the whole run.
            val sahmOrder = SahmOrder(
                ver             = codec.protocolVersion(),
                orderId         = order.orderId.chunked(2).map { it.toInt(16).toByte() }.toByteArray(),
                pickupCityCode  = order.pickupCity.code,
                pickupGpsLat    = order.pickupGpsLat,
                pickupGpsLng    = order.pickupGpsLng,
                pickupLandmark  = order.pickupLandmark,
                dropoffCityCode = order.dropoffCity.code,
                dropoffGpsLat   = order.dropoffGpsLat,
                dropoffGpsLng   = order.dropoffGpsLng,
                dropoffLandmark = order.dropoffLandmark,
                details         = order.details,
            )

            val segments = codec.encode(sahmOrder)
            when (transport.send(segments)) {
                is SmsTransport.SendResult.Sent -> {
                    // The state is set to SUBMITTED once the OS accepts the messages, not on
                    // delivery; statusText and serverOrderId are left empty until the server answers.
                    dao.updateState(
                        orderId       = entity.orderId,
                        state         = "SUBMITTED",
                        statusText    = "",
                        serverOrderId = null,
                    )
                }
                is SmsTransport.SendResult.PermissionDenied -> {
                    // Stop immediately.
                    return Result.failure(
                        workDataOf("error" to "SEND_SMS permission denied")
                    )
                }
                is SmsTransport.SendResult.Error -> {
                    // A failed order stays QUEUED, and the other orders in the batch are still
                    // attempted.
                    allSucceeded = false
                    // Leave as QUEUED; the work is retried.
                }
            }
        }

        // One Error makes the whole run retry, but the SUBMITTED orders are skipped on the next
        // pass.
        return if (allSucceeded) Result.success() else Result.retry()
    }
}
