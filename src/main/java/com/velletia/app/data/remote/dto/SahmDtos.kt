package com.velletia.app.data.remote.dto

data class CodeRequest(val phone: String)

data class VerifyCodeRequest(val phone: String, val code: String)

data class TokenResponse(val token: String)

data class CreateOrderRequest(
    val orderId: String,
    val pickupCityCode: Int,
    val pickupLandmark: String,
    val pickupGpsLat: Double?,
    val pickupGpsLng: Double?,
    val dropoffCityCode: Int,
    val dropoffLandmark: String,
    val dropoffGpsLat: Double?,
    val dropoffGpsLng: Double?,
    val shipmentDetails: String,
    val paymentLine: String,
)

/** [id] is the server's own id for the order. */
data class CreateOrderResponse(val id: String)

data class OrderStatusResponse(val id: String, val statusText: String)

data class WalletResponse(val balance: Double, val cashbackRate: Double)
