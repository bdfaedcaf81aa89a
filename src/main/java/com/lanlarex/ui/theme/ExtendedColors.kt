package com.lanlarex.ui.theme

import androidx.compose.ui.graphics.Color

// ==================== 扩展颜色系统（可在浅色/深色模式下切换）====================

data class ExtendedColors(
    // 文字
    val textHint: Color,
    
    // 渐变
    val gradientStart: Color,
    val gradientEnd: Color,
    
    // 状态
    val successGreen: Color,
    val warningYellow: Color,
    val infoBlue: Color,
    
    // 卡片
    val cardBackground: Color,
    val cardShadow: Color,
    
    // 任务类型
    val taskDownload: Color,
    val taskVote: Color,
    val taskBargain: Color,
    val taskLike: Color,
    val taskSurvey: Color,
    val taskRegister: Color,
    val taskShare: Color,
    val taskFollow: Color,
    val taskComment: Color,
    val taskFavorite: Color
)
