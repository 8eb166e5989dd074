/*
 * converts outbox rows to Order values and back: cities travel as City.code and City.fromCode, the
 * two enums as their constant names read back with valueOf, and every other field is copied
 * unchanged.
 */
package com.velletia.app.data.local

import com.velletia.app.data.model.City
import com.velletia.app.data.model.Order
import com.velletia.app.data.model.OrderState
import com.velletia.app.data.model.PaymentLine

/**
 * valueOf throws IllegalArgumentException when a stored name matches no constant, e.g. a row saved
 * before an enum constant was renamed.
 */
fun OrderEntity.toDomain(): Order = Order(
    orderId = orderId,
    pickupCity = City.fromCode(pickupCityCode),
    pickupLandmark = pickupLandmark,
    pickupGpsLat = pickupGpsLat,
    pickupGpsLng = pickupGpsLng,
    dropoffCity = City.fromCode(dropoffCityCode),
    dropoffLandmark = dropoffLandmark,
    dropoffGpsLat = dropoffGpsLat,
    dropoffGpsLng = dropoffGpsLng,
    details = details,
    paymentLine = PaymentLine.valueOf(paymentLine),
    state = OrderState.valueOf(state),
    createdAtMs = createdAtMs,
    statusText = statusText,
    serverOrderId = serverOrderId,
)

/**
 * state is written as its name, so the DAO's pending query matches it as plain text like 'QUEUED'.
 */
fun Order.toEntity(): OrderEntity = OrderEntity(
    orderId = orderId,
    pickupCityCode = pickupCity.code,
    pickupLandmark = pickupLandmark,
    pickupGpsLat = pickupGpsLat,
    pickupGpsLng = pickupGpsLng,
    dropoffCityCode = dropoffCity.code,
    dropoffLandmark = dropoffLandmark,
    dropoffGpsLat = dropoffGpsLat,
    dropoffGpsLng = dropoffGpsLng,
    details = details,
    paymentLine = paymentLine.name,
    state = state.name,
    createdAtMs = createdAtMs,
    statusText = statusText,
    serverOrderId = serverOrderId,
)
