package com.velletia.app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.velletia.app.data.model.Order
import com.velletia.app.data.model.arabicLabel
import com.velletia.app.ui.navigation.Page
import com.velletia.app.ui.navigation.Screen

@Composable
fun HomeScreen(nav: NavController, vm: HomeViewModel = viewModel()) {
    val orders by vm.orders.collectAsState()
    Page("سهم") {
        listOf(
            "طلب جديد" to Screen.CreateOrder, "طلباتي" to Screen.MyOrders,
            "المحفظة" to Screen.Wallet, "حسابي" to Screen.Profile,
        ).chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { (label, screen) ->
                    Button(onClick = { nav.navigate(screen.route) }, Modifier.weight(1f)) { Text(label) }
                }
            }
        }
        OrderList(orders) { nav.navigate(Screen.Tracking.createRoute(it)) }
    }
}

/** The orders in the given order, each with its cities, landmarks and state; a tap opens it. */
@Composable
fun OrderList(orders: List<Order>, onOpen: (orderId: String) -> Unit) {
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(orders, key = { it.orderId }) { order ->
            Card(Modifier.fillMaxWidth().clickable { onOpen(order.orderId) }) {
                Column(Modifier.padding(12.dp)) {
                    Text("${order.pickupCity.arabicName} ← ${order.dropoffCity.arabicName}",
                        style = MaterialTheme.typography.titleMedium)
                    Text("${order.pickupLandmark} ← ${order.dropoffLandmark}")
                    Text(order.state.arabicLabel(), color = MaterialTheme.colorScheme.secondary)
                }
            }
        }
    }
}
