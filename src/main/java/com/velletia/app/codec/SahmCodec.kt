package com.velletia.app.codec

import java.io.IOException

/** SMS body codec. */
interface SahmCodec {
    /** Decode an SMS body back into a [SahmOrder]. Throws on malformed input. */
    @Throws(IOException::class)
    fun decode(body: String): SahmOrder

    /** Encode a [SahmOrder] into one or more SMS body strings (multi-segment splits included). */
    @Throws(IOException::class)
    fun encode(order: SahmOrder): List<String>

    /**
     * encode and decode above use this version as the default ver byte.
     */
    fun protocolVersion(): Int
}
