/*
 * Builds one light Material 3 color scheme from the palette and gives it, together with the app
 * typography, to MaterialTheme around the given content. No dark or dynamic variant is chosen
 * here, so every caller gets the same colors.
 */
package com.velletia.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Each on-color is chosen to contrast with its paired background, such as dark ink on the bright
 * green primary.
 */
private val SahmColorScheme = lightColorScheme(
    primary              = SahmGreen,
    onPrimary            = SahmInk,
    primaryContainer     = SahmGreenDeep,
    onPrimaryContainer   = SahmBg,
    secondary            = SahmGreenDeep,
    onSecondary          = SahmBg,
    secondaryContainer   = SahmGreenSoft,
    onSecondaryContainer = SahmInk,
    background           = SahmBg,
    onBackground         = SahmText,
    surface              = SahmSurface,
    onSurface            = SahmText,
    surfaceVariant       = SahmSurface,
    onSurfaceVariant     = SahmMuted,
    error                = SahmDanger,
    onError              = SahmBg,
)

@Composable
fun SahmTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = SahmColorScheme,
        typography  = SahmTypography,
        content     = content
    )
}
