/*
 * Holds the icon, title and description for one feature entry.
 */
package com.lanlarex.ui.common

import androidx.compose.ui.graphics.vector.ImageVector

data class FeatureInfoItem(
    val icon: ImageVector,
    val title: String,
    val description: String,
)
