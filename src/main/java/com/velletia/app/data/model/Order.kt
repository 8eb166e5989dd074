/*
 * Holds one delivery order: its pickup and dropoff places, details, payment method and lifecycle
 * state, with optional GPS coordinates and server id.
 */
package com.velletia.app.data.model

/**
 * Unless the caller gives other values, a new order starts as DRAFT with CASH payment and
 * createdAtMs of 0.
 */
data class Order(
    val orderId: String,
    val pickupCity: City,
    val pickupLandmark: String,
    val pickupGpsLat: Double? = null,
    val pickupGpsLng: Double? = null,
    val dropoffCity: City,
    val dropoffLandmark: String,
    val dropoffGpsLat: Double? = null,
    val dropoffGpsLng: Double? = null,
    val details: String,
    val paymentLine: PaymentLine = PaymentLine.CASH,
    val state: OrderState = OrderState.DRAFT,
    val createdAtMs: Long = 0L,
    val statusText: String = "",
    val serverOrderId: String? = null
)
