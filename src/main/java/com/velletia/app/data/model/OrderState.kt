package com.velletia.app.data.model

/**
 * Order lifecycle state machine.
 *
 * Allowed forward transitions:
 *   DRAFT → QUEUED
 *   QUEUED → SUBMITTED | FAILED
 *   SUBMITTED → CONFIRMED | FAILED
 *   FAILED → QUEUED (retry)
 */
enum class OrderState {
    DRAFT,
    QUEUED,
    SUBMITTED,
    CONFIRMED,
    FAILED
}

/**
 * The when covers every state without an else, so adding a state will not compile until it gets a
 * label.
 */
fun OrderState.arabicLabel(): String = when (this) {
    OrderState.DRAFT -> "مسودة"
    OrderState.QUEUED -> "في الانتظار"
    OrderState.SUBMITTED -> "تم الإرسال"
    OrderState.CONFIRMED -> "مؤكد"
    OrderState.FAILED -> "فشل"
}

/**
 * Same-state moves are rejected for every state, so re-setting the current state counts as an
 * illegal transition. Going FAILED to QUEUED is the only way back after a failure.
 */
fun OrderState.canTransitionTo(next: OrderState): Boolean = when (this) {
    OrderState.DRAFT -> next == OrderState.QUEUED
    OrderState.QUEUED -> next == OrderState.SUBMITTED || next == OrderState.FAILED
    OrderState.SUBMITTED -> next == OrderState.CONFIRMED || next == OrderState.FAILED
    // Every check from CONFIRMED returns false, including CONFIRMED itself.
    OrderState.CONFIRMED -> false  // terminal state — no forward transitions
    OrderState.FAILED -> next == OrderState.QUEUED
}
