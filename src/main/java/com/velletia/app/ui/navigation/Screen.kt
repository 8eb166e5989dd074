/*
 * Defines the navigation routes. Otp and Tracking carry a path argument in braces, and their
 * createRoute fills it in.
 */
package com.velletia.app.ui.navigation

sealed class Screen(val route: String) {
    object Splash : Screen("splash")
    object Phone : Screen("phone")
    object Otp : Screen("otp/{phone}") {
        fun createRoute(phone: String): String = "otp/$phone"
    }
    object Home : Screen("home")
    object MyOrders : Screen("my_orders")
    object CreateOrder : Screen("create_order")
    object Tracking : Screen("tracking/{orderId}") {
        /**
         * createRoute("42") yields "tracking/42", which matches the {orderId} pattern.
         */
        fun createRoute(orderId: String): String = "tracking/$orderId"
    }
    object Profile : Screen("profile")
    object Wallet : Screen("wallet")
}
