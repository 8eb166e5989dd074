/*
 * Profile name and phone, each with a fixed default value.
 */
package com.velletia.app.ui.profile

data class ProfileUiState(
    val name: String = "مستخدم سهم",
    val phone: String = "059XXXXXXX"
)
