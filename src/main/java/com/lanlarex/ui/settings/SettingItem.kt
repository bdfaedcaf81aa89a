package com.lanlarex.ui.settings

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One row of the settings list; danger rows (logout) are drawn in the error colour.
 */
internal data class SettingItem(
    val icon: ImageVector,
    val title: String,
    val subtitle: String? = null,
    val danger: Boolean = false,
    val onClick: () -> Unit
)
