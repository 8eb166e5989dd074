/*
 * Checks that KotlinSahmCodec turns a SahmOrder into a list of text chunks and back. Short orders
 * come back equal with or without GPS, and a long body is split into prefixed chunks that decode
 * again once joined.
 */
package com.velletia.app.codec

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KotlinSahmCodecTest {
    private val codec = KotlinSahmCodec()
    /**
     * The first orderId byte is negative, so byte values above 127 must survive the round trip
     * too.
     */
    private val order = SahmOrder(
        orderId = byteArrayOf(-56, 1, 2, 3, 4, 5, 6, 7), pickupCityCode = 3, pickupLandmark = "دوار الكويت",
        dropoffCityCode = 9, dropoffLandmark = "سوق المغازي", details = "طرد صغير",
    )

    @Test
    fun ordersWithAndWithoutGpsComeBackEqual() {
        // -0.25 checks a negative value under one degree; 34.4666669 becomes 34466666 microdegrees
        // and is read back as 34.466666.
        val withGps = order.copy(pickupGpsLat = 31.5, pickupGpsLng = 34.4666669, dropoffGpsLat = -0.25, dropoffGpsLng = 34.25)
        assertEquals(listOf(order), codec.encode(order).map(codec::decode))
        // GPS goes as whole microdegrees, cut toward zero.
        assertEquals(listOf(withGps.copy(pickupGpsLng = 34.466666)), codec.encode(withGps).map(codec::decode))
    }

    @Test
    fun longBodiesGoOutAsPrefixedChunks() {
        val long = order.copy(details = "x".repeat(200))
        val chunks = codec.encode(long)
        assertEquals(3, chunks.size)
        val contents = chunks.mapIndexed { i, chunk ->
            assertTrue(chunk.startsWith("F200;$i;3;"))
            chunk.removePrefix("F200;$i;3;")
        }
        // After the prefix, each of the first two chunks carries 147 characters and the third
        // carries the rest.
        assertEquals(listOf(147, 147), contents.take(2).map { it.length })
        assertEquals(long, codec.decode(chunks.joinToString("")))
    }
}
