/*
 * Builds the app's MIUIX look from two colour schemes and one set of text styles, then applies
 * them through one composable theme wrapper. The light and dark schemes draw on shared palette
 * constants such as XSBPrimary, ErrorRed, and the Orange and Gray shades, plus some inline hex
 * colours. The dark scheme swaps primary with primaryVariant and secondary with secondaryVariant
 * relative to the light one, and it pairs them with darker or black "on" colours so text stays
 * readable on the lighter fills. Text sizes step down from 26 sp bold for title1 to 10 sp normal
 * for footnote2, and subtitle is the only bold style below title3. All three values are private
 * top-level vals, so they are built once when the file is first used, and other code reaches them
 * only through LanlaRexMiuixTheme.
 */
package com.lanlarex.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.theme.Colors
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.TextStyles
import top.yukonga.miuix.kmp.theme.darkColorScheme
import top.yukonga.miuix.kmp.theme.defaultTextStyles
import top.yukonga.miuix.kmp.theme.lightColorScheme

/**
 * 自定义 MIUIX 亮色配色方案
 */
private val XSBMiuixLightColors: Colors = lightColorScheme(
    // 主色
    primary = XSBPrimary,
    onPrimary = Color.White,
    primaryVariant = XSBPrimaryLight,
    onPrimaryVariant = Color(0xFF2B1208),
    // 次要色
    secondary = XSBSecondary,
    onSecondary = Color.White,
    secondaryVariant = Color(0xFF67D49C),
    onSecondaryVariant = Color(0xFF0C4B2F),
    // 状态色
    error = ErrorRed,
    onError = Color.White,
    // 表面色
    background = BackgroundLight,
    onBackground = TextPrimary,
    surface = SurfaceLight,
    onSurface = TextPrimary,
    surfaceVariant = Gray100,
    onSurfaceSecondary = TextSecondary,
    outline = DividerColor,
    dividerLine = DividerColor,
    // 容器色
    primaryContainer = Orange100,
    onPrimaryContainer = Orange900,
    secondaryContainer = Color(0xFFE4F7EE),
    onSecondaryContainer = Color(0xFF0C4B2F),
    surfaceContainer = Color.White,
    onSurfaceContainer = TextPrimary,
    surfaceContainerHigh = Color(0xFFF9FBFE),
    onSurfaceContainerHigh = TextPrimary,
)

/**
 * 自定义 MIUIX 暗色配色方案
 */
private val XSBMiuixDarkColors: Colors = darkColorScheme(
    primary = XSBPrimaryLight,
    onPrimary = Color(0xFF2B1208),
    primaryVariant = XSBPrimary,
    onPrimaryVariant = Color.White,
    secondary = Color(0xFF67D49C),
    onSecondary = Color.Black,
    secondaryVariant = XSBSecondary,
    onSecondaryVariant = Color.Black,
    error = ErrorRed,
    onError = Color.White,
    background = BackgroundDark,
    onBackground = Color.White,
    surface = SurfaceDark,
    onSurface = Color.White,
    surfaceVariant = Color(0xFF2C2C2C),
    onSurfaceSecondary = Color(0xFFB0B0B0),
    outline = Color(0xFF404040),
    dividerLine = Color(0xFF404040),
    primaryContainer = Orange800,
    onPrimaryContainer = Orange100,
    secondaryContainer = Color(0xFF145B3B),
    onSecondaryContainer = Color(0xFFE4F7EE),
    surfaceContainer = SurfaceDark,
    onSurfaceContainer = Color.White,
    surfaceContainerHigh = Color(0xFF252525),
    onSurfaceContainerHigh = Color.White,
)

/**
 * 自定义 MIUIX 文本样式
 */
private val XSBTextStyles: TextStyles = defaultTextStyles(
    title1 = TextStyle(
        fontSize = 26.sp,
        fontWeight = FontWeight.Bold
    ),
    title2 = TextStyle(
        fontSize = 21.sp,
        fontWeight = FontWeight.Bold
    ),
    title3 = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    ),
    title4 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    ),
    main = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
    ),
    body1 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
    ),
    body2 = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
    ),
    subtitle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    ),
    button = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
    ),
    footnote1 = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
    ),
    footnote2 = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
    )
)
/**
 * LanlaRex MIUIX 主题
 */
@Composable
fun LanlaRexMiuixTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // MiuixTheme gets the caller's content lambda unchanged and runs it inside the theme.
    // Composables within that content then draw on the colour scheme and XSBTextStyles given here,
    // and no longer on the library's own defaults. The darkTheme parameter is passed to no call in
    // this function body.
    MiuixTheme(
        colors = XSBMiuixLightColors, // TODO: 暗色模式支持
        textStyles = XSBTextStyles,
        content = content
    )
}
