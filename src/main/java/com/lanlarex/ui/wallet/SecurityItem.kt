package com.lanlarex.ui.wallet

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * File-private, so no other file can create or read these items.
 */
private data class SecurityItem(
    val icon: ImageVector,
    val title: String,
    val description: String,
)
