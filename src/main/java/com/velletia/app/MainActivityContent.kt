package com.velletia.app

import androidx.compose.runtime.Composable
import com.velletia.app.ui.navigation.SahmNavGraph
import com.velletia.app.ui.theme.SahmTheme

/** Composable content used by MainActivity: the navigation graph wrapped in the app theme. */
object MainActivityContent {
    /**
     * Kept as a single instance so the navigation graph lambda is not rebuilt on each composition.
     */
    internal val navGraph: @Composable () -> Unit = {
        SahmNavGraph()
    }

    internal val themedNavGraph: @Composable () -> Unit = {
        SahmTheme(navGraph)
    }
}
