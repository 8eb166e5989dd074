/*
 * Lists the payment methods an order can use, each with an Arabic display name.
 */
package com.velletia.app.data.model

/**
 * Payment line type — 4 methods.
 */
enum class PaymentLine(val arabicName: String) {
    CASH("الدفع عند الاستلام"),
    JAWWAL_PAY("جوال باي"),
    BANK_OF_PALESTINE("بنك فلسطين"),
    MAHFAZATI("محفظتي")
}
