package com.velletia.app.ui.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.velletia.app.SahmApp
import com.velletia.app.di.AppContainer
import com.velletia.app.ui.auth.OtpScreen
import com.velletia.app.ui.auth.PhoneScreen
import com.velletia.app.ui.auth.SplashScreen
import com.velletia.app.ui.createorder.CreateOrderScreen
import com.velletia.app.ui.home.HomeScreen
import com.velletia.app.ui.myorders.MyOrdersScreen
import com.velletia.app.ui.profile.ProfileScreen
import com.velletia.app.ui.tracking.TrackingScreen
import com.velletia.app.ui.wallet.WalletScreen

@Composable
fun SahmNavGraph() {
    val nav = rememberNavController()
    NavHost(navController = nav, startDestination = Screen.Splash.route) {
        composable(Screen.Splash.route) { SplashScreen(nav) }
        composable(Screen.Phone.route) { PhoneScreen(nav) }
        composable(Screen.Otp.route) { OtpScreen(nav, it.arguments?.getString("phone").orEmpty()) }
        composable(Screen.Home.route) { HomeScreen(nav) }
        composable(Screen.MyOrders.route) { MyOrdersScreen(nav) }
        composable(Screen.CreateOrder.route) { CreateOrderScreen(nav) }
        composable(Screen.Tracking.route) { TrackingScreen(it.arguments?.getString("orderId").orEmpty()) }
        composable(Screen.Profile.route) { ProfileScreen(nav) }
        composable(Screen.Wallet.route) { WalletScreen() }
    }
}

/** Opens [route] with nothing left behind it on the back stack. */
fun NavController.navigateClearing(route: String) = navigate(route) {
    popUpTo(graph.id) { inclusive = true }
}

/** The application's container, for screens that have no ViewModel of their own. */
@Composable
fun appContainer(): AppContainer = (LocalContext.current.applicationContext as SahmApp).container

/** A screen's frame: its title over its content, in a padded column. */
@Composable
fun Page(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall)
        content()
    }
}
