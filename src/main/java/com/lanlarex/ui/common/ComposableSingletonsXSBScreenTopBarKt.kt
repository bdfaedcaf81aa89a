/*
 * Provides two top-bar slot lambdas: an empty actions block for bars that show no actions, and an
 * onSurface-tinted back-arrow navigation icon.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import compose.icons.TablerIcons

internal val noTopBarActions: @Composable RowScope.() -> Unit = {}

internal val topBarBackIcon: @Composable () -> Unit = {
    Icon(
        TablerIcons.ArrowLeft,
        contentDescription = "返回",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
