/*
 * Holds a shared back-arrow icon lambda, tinted with the theme's onSurface color, for use as a
 * navigation icon slot.
 */
package com.lanlarex.ui.common

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import compose.icons.TablerIcons

internal val featureInfoBackIcon: @Composable () -> Unit = {
    Icon(
        TablerIcons.ArrowLeft,
        contentDescription = "返回",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
