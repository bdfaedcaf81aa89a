package com.lanlarex.ui.theme

import androidx.compose.ui.unit.dp

/**
 * 悬赏宝全局尺寸规范
 * 顶级栏高度：56dp
 * 边距：左右 18dp
 * 卡片圆角：16dp
 */
object XSBDimens {
    // 顶部栏
    val topBarHeight = 56.dp
    /**
     * 144dp is a separate expanded height, not a multiple of the standard 56dp bar.
     */
    val topBarHeightLarge = 144.dp
    
    // 边距
    val horizontalPadding = 18.dp
    
    // 圆角
    val cardRadius = 16.dp
    /**
     * XSBShapes.card uses 12dp, so this cardRadius value does not drive that shape.
     */
    val largeCardRadius = 20.dp
    
    // 间距
    val spacingSmall = 8.dp
    val spacingMedium = 12.dp
    val spacingLarge = 16.dp
    
    // 固定操作栏
    val bottomBarHeight = 60.dp
    
    // 头像
    val avatarSize = 60.dp
    val avatarSizeSmall = 40.dp
    
    // 按钮
    val buttonHeight = 48.dp
    val buttonHeightSmall = 36.dp
}
