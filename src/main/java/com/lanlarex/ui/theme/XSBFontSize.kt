/*
 * Fixed sp text sizes, from display at 22sp down to tiny at 10sp.
 */
package com.lanlarex.ui.theme

import androidx.compose.ui.unit.sp

/**
 * 悬赏宝字号规范
 */
object XSBFontSize {
    val display = 22.sp
    val headline = 17.sp
    val title = 15.sp
    val body = 13.sp
    val caption = 11.sp
    val tiny = 10.sp
    val number = 18.sp
}
