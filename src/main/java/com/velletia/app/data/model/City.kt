/*
 * Maps each supported city to a stored integer code and an Arabic display name, and turns a code
 * back into a city.
 */
package com.velletia.app.data.model

enum class City(val code: Int, val arabicName: String) {
    GAZA(0, "غزة"),
    KHAN_YUNIS(1, "خان يونس"),
    RAFAH(2, "رفح"),
    DEIR_AL_BALAH(3, "دير البلح"),
    JABALIA(4, "جباليا"),
    BEIT_LAHIYA(5, "بيت لاهيا"),
    BEIT_HANOUN(6, "بيت حانون"),
    NUSEIRAT(7, "النصيرات"),
    BUREIJ(8, "البريج"),
    MAGHAZI(9, "المغازي");

    companion object {
        /**
         * Any unknown code falls back to GAZA, so fromCode(42) returns GAZA rather than failing.
         */
        fun fromCode(code: Int): City = entries.firstOrNull { it.code == code } ?: GAZA
    }
}
