/*
 * Fixed, fully opaque ARGB colors for the app, which the theme maps onto Material 3 color roles.
 */
package com.velletia.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The green tones serve as primary, container and secondary colors.
 */
val SahmGreen     = Color(0xFF2EE66B)
val SahmGreenDeep = Color(0xFF12A94B)
val SahmGreenSoft = Color(0xFF8CF5B1)

val SahmInk  = Color(0xFF07100B)
val SahmInk2 = Color(0xFF0E1D14)
val SahmText = Color(0xFF1C1C22)
val SahmMuted = Color(0xFF6B6B73)

val SahmBg      = Color(0xFFFFFFFF)
val SahmSurface = Color(0xFFF5F5F7)

val SahmSuccess = Color(0xFF4ADE80)
val SahmWarning = Color(0xFFFFC24B)
val SahmDanger  = Color(0xFFE74C3C)
