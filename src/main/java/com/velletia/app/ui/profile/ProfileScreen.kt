package com.velletia.app.ui.profile

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.velletia.app.ui.navigation.Page
import com.velletia.app.ui.navigation.Screen
import com.velletia.app.ui.navigation.appContainer
import com.velletia.app.ui.navigation.navigateClearing
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(nav: NavController, vm: ProfileViewModel = viewModel()) {
    val state by vm.state.collectAsState()
    val sessionStore = appContainer().sessionStore
    val scope = rememberCoroutineScope()
    Page("حسابي") {
        Text(state.name)
        Text(state.phone)
        Button(onClick = {
            scope.launch {
                sessionStore.clearToken()
                nav.navigateClearing(Screen.Phone.route)
            }
        }) { Text("تسجيل الخروج") }
    }
}
