/*
 * Mirrors the shared repository's order list for the my-orders screen as a StateFlow, emitting an
 * empty list until the first value arrives.
 */
package com.velletia.app.ui.myorders

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velletia.app.SahmApp
import com.velletia.app.data.model.Order
import com.velletia.app.data.repository.OrderRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class MyOrdersViewModel(app: Application) : AndroidViewModel(app) {
    private val repo: OrderRepository = (app as SahmApp).container.orderRepository
    /**
     * The upstream is kept for 5_000 ms after the last subscriber.
     */
    val orders: StateFlow<List<Order>> = repo.orders.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
