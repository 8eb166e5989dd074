package com.velletia.app.transport

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import androidx.core.content.ContextCompat

/**
 * Sends Sahm-coded SMS messages to the server gateway number.
 *
 * On Android 12+ the SmsManager system service is used. On older versions
 * falls back to the legacy SmsManager.getDefault() API.
 *
 * The gateway number is read from BuildConfig.GATEWAY_NUMBER.
 *
 * Permission required: android.permission.SEND_SMS
 */
class SmsTransport(private val context: Context) {

    companion object {
        // Read reflectively from BuildConfig.GATEWAY_NUMBER.
        // Falls back to a placeholder when the field is missing.
        val GATEWAY_NUMBER: String = try {
            // A missing class or field, or a non-String value, lands in the catch and yields the
            // placeholder.
            Class.forName("com.velletia.app.BuildConfig")
                .getField("GATEWAY_NUMBER").get(null) as String
        } catch (_: Exception) {
            "+97059XXXXXXX"
        }
    }

    sealed class SendResult {
        object Sent : SendResult()
        object PermissionDenied : SendResult()
        data class Error(val cause: Exception) : SendResult()

        /**
         * Only Sent counts as success; PermissionDenied and Error are both false.
         */
        val isSuccess get() = this is Sent
    }

    /**
     * Sends each of [segments] as a separate text message to [gatewayNumber].
     *
     * Every part carries a sent-broadcast PendingIntent.
     */
    fun send(segments: List<String>, gatewayNumber: String = GATEWAY_NUMBER): SendResult {
        if (!hasSmsPermission()) return SendResult.PermissionDenied

        return try {
            // On API 31 and up, getSystemService returns the SmsManager for the default
            // subscription.
            val manager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.getSystemService(SmsManager::class.java)
            } else {
                @Suppress("DEPRECATION")
                SmsManager.getDefault()
            }

            segments.forEachIndexed { i, part ->
                // Request code mixes the gateway hash with the segment index.
                val requestCode = (i and 0xF) or (gatewayNumber.hashCode() shl 4)
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                val sentPi = PendingIntent.getBroadcast(
                    context, requestCode, Intent("com.velletia.app.SMS_SENT"), flags
                )
                manager.sendTextMessage(
                    gatewayNumber,
                    null,           // null = use default service center
                    part,
                    sentPi,
                    null,           // no delivery report
                )
            }

            // Sent means every segment was handed to SmsManager without throwing; actual delivery
            // is not confirmed.
            SendResult.Sent

        } catch (e: Exception) {
            // If a later segment throws, the earlier ones have already been sent, so a retry sends
            // them again.
            SendResult.Error(e)
        }
    }

    fun hasSmsPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            context, Manifest.permission.SEND_SMS
        ) == PackageManager.PERMISSION_GRANTED
}
