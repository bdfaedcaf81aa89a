/*
 * Groups an icon with a title and description text for display.
 */
package com.lanlarex.ui.wallet

import androidx.compose.ui.graphics.vector.ImageVector

internal data class SecurityItem(
    val icon: ImageVector,
    val title: String,
    val description: String,
)
