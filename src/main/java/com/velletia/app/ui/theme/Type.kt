package com.velletia.app.ui.theme

import androidx.compose.material3.Typography

/** Material's default type scale. */
val SahmTypography = Typography()
