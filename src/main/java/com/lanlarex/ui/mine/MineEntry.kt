/*
 * Describes one clickable entry: icon, title, optional badge and subtitle, tint color, and click
 * action.
 */
package com.lanlarex.ui.mine

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The badge must be passed explicitly, even as null, while subtitle defaults to null.
 */
internal data class MineEntry(
    val icon: ImageVector,
    val title: String,
    val badge: String?,
    val color: Color,
    val onClick: () -> Unit,
    val subtitle: String? = null
)
