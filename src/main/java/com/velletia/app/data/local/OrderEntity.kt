package com.velletia.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// room entity for the outbox — orders waiting to be (or have been) pushed to backend.
// flattened form of Order: cities are stored as codes and enums as names.
@Entity(tableName = "outbox_orders")
data class OrderEntity(
    @PrimaryKey val orderId: String,

    val pickupCityCode: Int,
    val pickupLandmark: String,
    val pickupGpsLat: Double?,
    val pickupGpsLng: Double?,

    val dropoffCityCode: Int,
    val dropoffLandmark: String,
    val dropoffGpsLat: Double?,
    val dropoffGpsLng: Double?,

    val details: String,
    val paymentLine: String,         // enum stored as its name
    val state: String,               // enum stored as its name
    val createdAtMs: Long,

    val statusText: String,
    val serverOrderId: String?,
)
