package com.lanlarex.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import compose.icons.TablerIcons

/**
 * Empty RowScope content, for a slot that should show nothing.
 */
internal val lambdaMinus5887731: @Composable RowScope.() -> Unit = {}

/**
 * Back arrow with a spoken label for accessibility, tinted onSurface.
 */
internal val lambdaMinus489815351: @Composable () -> Unit = {
    Icon(
        TablerIcons.ArrowLeft,
        contentDescription = "返回",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
