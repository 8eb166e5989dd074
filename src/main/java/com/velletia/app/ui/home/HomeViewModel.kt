/*
 * Exposes the repository's order stream to the home screen as a StateFlow that starts as an empty
 * list.
 */
package com.velletia.app.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velletia.app.SahmApp
import com.velletia.app.data.model.Order
import com.velletia.app.data.repository.OrderRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(app: Application) : AndroidViewModel(app) {
    private val repo: OrderRepository = (app as SahmApp).container.orderRepository
    /**
     * Collection stops 5 seconds after the last collector leaves, so a brief configuration change
     * keeps it running.
     */
    val orders: StateFlow<List<Order>> = repo.orders.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
