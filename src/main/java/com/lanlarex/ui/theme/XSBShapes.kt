/*
 * Shared rounded-corner shapes used as constants by UI code; only bottomSheet rounds just its top
 * two corners, leaving its bottom edge square.
 */
package com.lanlarex.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object XSBShapes {
    val card = RoundedCornerShape(12.dp)
    val button = RoundedCornerShape(8.dp)
    val input = RoundedCornerShape(8.dp)
    val tag = RoundedCornerShape(4.dp)
    val avatar = RoundedCornerShape(50.dp)
    val bottomSheet = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    val dialog = RoundedCornerShape(16.dp)
}
