package com.lanlarex.ui.settings

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * File-private: only code in SettingItem.kt can create or read it.
 */
private data class SettingItem(
    val icon: ImageVector,
    val title: String,
    val subtitle: String? = null,
    val danger: Boolean = false,
    val onClick: () -> Unit
)
