/*
 * Holds one order's pickup and dropoff fields in the shape the codec reads and writes, with
 * equality and hashing overridden so the ByteArray orderId counts by its contents.
 */
package com.velletia.app.codec

/** An order with pickup and dropoff locations, as encoded for SMS. */
data class SahmOrder(
    val ver: Int = 1,
    /** 8-byte order identifier. */
    val orderId: ByteArray,
    val pickupCityCode: Int,
    val pickupGpsLat: Double? = null,
    val pickupGpsLng: Double? = null,
    val pickupLandmark: String,
    val dropoffCityCode: Int,
    val dropoffGpsLat: Double? = null,
    val dropoffGpsLng: Double? = null,
    val dropoffLandmark: String,
    val details: String,
) {
    /**
     * The generated data-class equals would compare orderId by reference, so two decodes of the
     * same SMS body would be unequal; contentEquals compares the eight bytes instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SahmOrder) return false
        return ver == other.ver &&
            orderId.contentEquals(other.orderId) &&
            pickupCityCode == other.pickupCityCode &&
            pickupGpsLat == other.pickupGpsLat &&
            pickupGpsLng == other.pickupGpsLng &&
            pickupLandmark == other.pickupLandmark &&
            dropoffCityCode == other.dropoffCityCode &&
            dropoffGpsLat == other.dropoffGpsLat &&
            dropoffGpsLng == other.dropoffGpsLng &&
            dropoffLandmark == other.dropoffLandmark &&
            details == other.details
    }

    /**
     * The four GPS fields are left out, so orders differing only in coordinates share a hash yet
     * stay unequal, which still satisfies the hashCode contract.
     */
    override fun hashCode(): Int {
        var result = ver
        result = 31 * result + orderId.contentHashCode()
        result = 31 * result + pickupCityCode
        result = 31 * result + pickupLandmark.hashCode()
        result = 31 * result + dropoffCityCode
        result = 31 * result + dropoffLandmark.hashCode()
        result = 31 * result + details.hashCode()
        return result
    }
}
