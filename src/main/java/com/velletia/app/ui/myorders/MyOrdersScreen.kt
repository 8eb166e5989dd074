package com.velletia.app.ui.myorders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.velletia.app.ui.home.OrderList
import com.velletia.app.ui.navigation.Page
import com.velletia.app.ui.navigation.Screen

@Composable
fun MyOrdersScreen(nav: NavController, vm: MyOrdersViewModel = viewModel()) {
    val orders by vm.orders.collectAsState()
    Page("طلباتي") {
        OrderList(orders) { nav.navigate(Screen.Tracking.createRoute(it)) }
    }
}
