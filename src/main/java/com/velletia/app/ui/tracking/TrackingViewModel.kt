/*
 * Loads one order for the tracking screen and exposes it as a state flow that starts as null. Each
 * loadOrder call launches a coroutine that tries reconciliation first and falls back to the stored
 * order.
 */
package com.velletia.app.ui.tracking

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velletia.app.SahmApp
import com.velletia.app.data.model.Order
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TrackingViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = (app as SahmApp).container.orderRepository

    /**
     * Stays null until a load finishes, or when neither lookup returns an order.
     */
    private val _order = MutableStateFlow<Order?>(null)
    val order: StateFlow<Order?> = _order

    /**
     * Calls are not cancelled or deduplicated, so the last coroutine to finish sets the value.
     */
    fun loadOrder(orderId: String) {
        viewModelScope.launch {
            // Falls back to the stored order when reconciliation yields nothing
            val fresh = repo.reconcileByOrderId(orderId)
            _order.value = fresh ?: repo.getOrderById(orderId)
        }
    }
}
