package com.velletia.app.ui.tracking

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velletia.app.data.model.arabicLabel
import com.velletia.app.ui.navigation.Page

@Composable
fun TrackingScreen(orderId: String, vm: TrackingViewModel = viewModel()) {
    LaunchedEffect(orderId) { vm.loadOrder(orderId) }
    val order by vm.order.collectAsState()
    Page("تتبع الطلب") {
        order?.let {
            Text(it.state.arabicLabel(), style = MaterialTheme.typography.titleLarge)
            if (it.statusText.isNotEmpty()) Text(it.statusText)
            Text("من: ${it.pickupCity.arabicName} - ${it.pickupLandmark}")
            Text("إلى: ${it.dropoffCity.arabicName} - ${it.dropoffLandmark}")
            Text("التفاصيل: ${it.details}")
            Text("الدفع: ${it.paymentLine.arabicName}")
        }
    }
}
