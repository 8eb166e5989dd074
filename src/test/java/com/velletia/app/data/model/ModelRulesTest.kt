/*
 * Pins down the allowed OrderState transitions and City's code lookup with its fallback.
 */
package com.velletia.app.data.model

import com.velletia.app.data.model.OrderState.CONFIRMED
import com.velletia.app.data.model.OrderState.DRAFT
import com.velletia.app.data.model.OrderState.FAILED
import com.velletia.app.data.model.OrderState.QUEUED
import com.velletia.app.data.model.OrderState.SUBMITTED
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelRulesTest {
    @Test
    fun orderStatesMoveOnlyForward() {
        // Pairs are collected in entries order, so the expected list also fixes how SUBMITTED,
        // CONFIRMED and FAILED are ordered. CONFIRMED has no way out, and no state moves to
        // itself.
        val allowed = OrderState.entries.flatMap { from -> OrderState.entries.filter { from.canTransitionTo(it) }.map { from to it } }
        assertEquals(
            listOf(DRAFT to QUEUED, QUEUED to SUBMITTED, QUEUED to FAILED, SUBMITTED to CONFIRMED,
                SUBMITTED to FAILED, FAILED to QUEUED),
            allowed,
        )
    }

    @Test
    fun unknownCityCodeFallsBackToGaza() {
        assertEquals(City.MAGHAZI, City.fromCode(9))
        // A code above 9 and a negative code both give GAZA.
        assertEquals(listOf(City.GAZA, City.GAZA), listOf(City.fromCode(10), City.fromCode(-1)))
    }
}
