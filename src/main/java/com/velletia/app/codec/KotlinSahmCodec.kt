package com.velletia.app.codec

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.Base64

/**
 * Reference implementation of [SahmCodec] using big-endian length-prefixed binary layout.
 *
 * Encoding scheme:
 *  - 1 byte:  ver
 *  - 8 bytes: orderId
 *  - 1 byte:  flags  (bit 0 = pickupHasGps, bit 1 = dropoffHasGps)
 *  - 1 byte:  pickupCityCode
 *  - [if bit 0] int32: pickupGpsLat  (microdegrees)
 *  - [if bit 0] int32: pickupGpsLng  (microdegrees)
 *  - 2 bytes + UTF-8: pickupLandmark
 *  - 1 byte:  dropoffCityCode
 *  - [if bit 1] int32: dropoffGpsLat (microdegrees)
 *  - [if bit 1] int32: dropoffGpsLng (microdegrees)
 *  - 2 bytes + UTF-8: dropoffLandmark
 *  - 2 bytes + UTF-8: details
 *
 * Note: if the Base64-encoded body exceeds 153 characters it is split into
 * 147-character chunks, each prefixed with "F<orderId[0]>;<index>;<count>;".
 * [decode] takes the chunks joined in order and strips every prefix before Base64-decoding the
 * content.
 */
class KotlinSahmCodec : SahmCodec {

    @Throws(IOException::class)
    override fun encode(order: SahmOrder): List<String> {
        val out = ByteArrayOutputStream()
        val w = DataOutputStream(out)

        w.writeByte(order.ver)
        w.write(order.orderId)

        // A location gets its GPS bit only when both latitude and longitude are present; a lone
        // coordinate is dropped.
        val flags = (if (order.pickupGpsLat != null && order.pickupGpsLng != null) 0x01 else 0) or
                (if (order.dropoffGpsLat != null && order.dropoffGpsLng != null) 0x02 else 0)
        w.writeByte(flags)
        w.writeByte(order.pickupCityCode)
        if (order.pickupGpsLat != null && order.pickupGpsLng != null) {
            w.writeInt(encodeGpsLat(order.pickupGpsLat))
            w.writeInt(encodeGpsLng(order.pickupGpsLng))
        }
        writeVarString(w, order.pickupLandmark)

        w.writeByte(order.dropoffCityCode)
        if (order.dropoffGpsLat != null && order.dropoffGpsLng != null) {
            w.writeInt(encodeGpsLat(order.dropoffGpsLat))
            w.writeInt(encodeGpsLng(order.dropoffGpsLng))
        }
        writeVarString(w, order.dropoffLandmark)
        writeVarString(w, order.details)

        w.flush()
        val raw = Base64.getEncoder().encodeToString(out.toByteArray())

        // Bodies of 153 characters or fewer go out as one unprefixed string; longer ones become
        // 147-character chunks, e.g. 300 characters give 3 chunks of 147, 147 and 6.
        return if (raw.length <= 153) {
            listOf(raw)
        } else {
            val chunks = raw.chunked(147)
            val count = chunks.size
            chunks.mapIndexed { idx, chunk ->
                "F${order.orderId[0].toInt() and 0xFF};$idx;$count;$chunk"
            }
        }
    }

    @Throws(IOException::class)
    override fun decode(body: String): SahmOrder {
        // Drops each "F<id>;<index>;<count>;" chunk prefix; Base64 output never contains ';', so
        // the content is untouched.
        val content = if (body.startsWith("F")) {
            body.replace(Regex("F\\d+;\\d+;\\d+;"), "")
        } else body
        val bytes = Base64.getDecoder().decode(content)
        val din = DataInputStream(ByteArrayInputStream(bytes))

        // Masking with 0xFF keeps version and city codes in 0..255 instead of sign-extending bytes
        // above 127.
        val ver = din.readByte().toInt() and 0xFF
        val orderId = ByteArray(8)
        din.readFully(orderId)
        // Only bits 0 and 1 are tested, so sign extension here does not matter.
        val flags = din.readByte().toInt()
        val pickupCity = din.readByte().toInt() and 0xFF
        // Latitude and longitude reads must stay in this order to match encode.
        val pLat = if (flags and 0x01 != 0) decodeGpsLat(din.readInt()) else null
        val pLng = if (flags and 0x01 != 0) decodeGpsLng(din.readInt()) else null
        val pLand = readVarString(din)
        val dropCity = din.readByte().toInt() and 0xFF
        val dLat = if (flags and 0x02 != 0) decodeGpsLat(din.readInt()) else null
        val dLng = if (flags and 0x02 != 0) decodeGpsLng(din.readInt()) else null
        val dLand = readVarString(din)
        val details = readVarString(din)

        return SahmOrder(
            ver = ver, orderId = orderId,
            pickupCityCode = pickupCity, pickupGpsLat = pLat, pickupGpsLng = pLng, pickupLandmark = pLand,
            dropoffCityCode = dropCity, dropoffGpsLat = dLat, dropoffGpsLng = dLng, dropoffLandmark = dLand,
            details = details,
        )
    }

    // Big-endian 2-byte unsigned length followed by the UTF-8 bytes
    @Throws(IOException::class)
    private fun writeVarString(out: DataOutputStream, s: String) {
        val utf8 = s.toByteArray(Charsets.UTF_8)
        // Length is written as an unsigned 16-bit value; strings longer than 65535 UTF-8 bytes
        // would not fit the prefix.
        out.writeShort(utf8.size)
        out.write(utf8)
    }

    @Throws(IOException::class)
    private fun readVarString(inp: DataInputStream): String {
        // Masking with 0xFFFF reads the length as unsigned, so 40000 bytes is not taken as
        // negative.
        val len = inp.readShort().toInt() and 0xFFFF
        val buf = ByteArray(len)
        inp.readFully(buf)
        return String(buf, Charsets.UTF_8)
    }

    private fun decodeGpsLat(v: Int) = v / 1_000_000.0
    private fun decodeGpsLng(v: Int) = v / 1_000_000.0
    /**
     * Truncates toward zero to whole microdegrees, e.g. 24.7136 becomes 24713600, so decoding may
     * not return the exact input.
     */
    private fun encodeGpsLat(lat: Double) = (lat * 1_000_000).toInt()
    private fun encodeGpsLng(lng: Double) = (lng * 1_000_000).toInt()

    override fun protocolVersion(): Int = 1
}
