/*
 * Defines the app's colour palette as top-level Compose colours: orange and gray scales, brand,
 * background, text, status, task-type, gradient and card colours. Two factory functions build
 * ExtendedColors sets, one for light and one for dark, from these constants and some extra
 * literals. LocalExtendedColors gives composables one of these sets and falls back to the light
 * set when no provider is present.
 */
package com.lanlarex.ui.theme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

// ==================== 玄赏宝颜色系统 ====================

// 橙红渐变主色调
val Orange50 = Color(0xFFFFF7F0)
/**
 * The scale gets darker as the number rises, and Orange500 is reused as XSBPrimary.
 */
val Orange100 = Color(0xFFFFE8D6)
val Orange200 = Color(0xFFFFC7A6)
val Orange300 = Color(0xFFFFA474)
val Orange400 = Color(0xFFFF7E45)
val Orange500 = Color(0xFFFF662E)  // 主色
val Orange600 = Color(0xFFF15320)
val Orange700 = Color(0xFFD94118)
val Orange800 = Color(0xFFB93615)
val Orange900 = Color(0xFF842712)

// 深空灰
val Gray50 = Color(0xFFF8FAFC)
/**
 * BackgroundLight, DividerColor and the dark textHint all take their values from this scale.
 */
val Gray100 = Color(0xFFF1F4F8)
val Gray200 = Color(0xFFE5EAF1)
val Gray300 = Color(0xFFD2D9E3)
val Gray400 = Color(0xFFA8B0BC)
val Gray500 = Color(0xFF7D8794)
val Gray600 = Color(0xFF606A78)
val Gray700 = Color(0xFF3F4652)
val Gray800 = Color(0xFF252B34)
val Gray900 = Color(0xFF111827)

// 玄赏宝品牌色
val XSBPrimary = Orange500           // 主色
/**
 * These names point to the orange scale, so editing Orange300 or Orange700 changes them as well.
 */
val XSBPrimaryLight = Orange300      // 浅色变体
val XSBPrimaryDark = Orange700       // 深色变体
val XSBSecondary = Color(0xFF41B883) // 辅助色 - 绿色
/**
 * This has the same value as WarningYellow.
 */
val XSBAccent = Color(0xFFFFB23F)    // 点缀色 - 金色

// 背景色
val BackgroundLight = Gray50
val BackgroundDark = Color(0xFF121212)
val SurfaceLight = Color.White
/**
 * SurfaceDark is also the dark-mode cardBackground.
 */
val SurfaceDark = Color(0xFF1E1E1E)

// 文字颜色
val TextPrimary = Color(0xFF202631)
/**
 * Only the light set uses TextHint, because the dark set uses Gray400.
 */
val TextSecondary = Color(0xFF717B8A)
val TextHint = Color(0xFFA6AFBC)

// 状态颜色
val SuccessGreen = Color(0xFF42B86B)
/**
 * These are the light-mode values, and darkExtendedColors uses brighter literals in their place.
 */
val WarningYellow = Color(0xFFFFB23F)
val ErrorRed = Color(0xFFE64A45)
val InfoBlue = Color(0xFF4F8DF7)

// 任务类型颜色
val TaskDownload = Color(0xFFFF5A14)  // 橙色 - 下载
/**
 * Types share colours in pairs: Vote and Follow, Bargain and Comment, Like and Share, Survey and
 * Favorite.
 */
val TaskVote = Color(0xFF2F7BFF)      // 蓝色 - 投票
val TaskBargain = Color(0xFF12C15F)   // 绿色 - 砍价
val TaskLike = Color(0xFF7C5CFF)      // 紫色 - 点赞
val TaskSurvey = Color(0xFFFF970F)    // 黄橙色 - 问卷
val TaskRegister = Color(0xFFFF4A4D)  // 红色 - 注册
val TaskShare = Color(0xFF7C5CFF)     // 紫色 - 分享
val TaskFollow = Color(0xFF2F7BFF)    // 蓝色 - 关注
val TaskComment = Color(0xFF12C15F)   // 绿色 - 评论
val TaskFavorite = Color(0xFFFF970F)  // 黄橙色 - 收藏

// 渐变色
val GradientStart = Color(0xFFFF4B0B)  // 深橙
/**
 * Both modes use the gradient colours unchanged.
 */
val GradientEnd = Color(0xFFFF7B1A)    // 浅橙
/**
 * lightExtendedColors uses Color.White directly, so changing CardBackground doesn't change it.
 */
val CardBackground = Color.White
/**
 * The alpha byte is 0x12, which is 18/255, or about 7% opacity.
 */
val CardShadow = Color(0x120F172A)
val DividerColor = Gray200

// 本地组合扩展颜色
val LocalExtendedColors = compositionLocalOf { lightExtendedColors() }

// 浅色模式
fun lightExtendedColors() = ExtendedColors(
    textHint = TextHint,
    gradientStart = GradientStart,
    gradientEnd = GradientEnd,
    successGreen = SuccessGreen,
    warningYellow = WarningYellow,
    infoBlue = InfoBlue,
    cardBackground = Color.White,
    cardShadow = CardShadow,
    taskDownload = TaskDownload,
    taskVote = TaskVote,
    taskBargain = TaskBargain,
    taskLike = TaskLike,
    taskSurvey = TaskSurvey,
    taskRegister = TaskRegister,
    taskShare = TaskShare,
    taskFollow = TaskFollow,
    taskComment = TaskComment,
    taskFavorite = TaskFavorite
)

// 深色模式
fun darkExtendedColors() = ExtendedColors(
    textHint = Gray400,
    gradientStart = GradientStart,
    gradientEnd = GradientEnd,
    successGreen = Color(0xFF5CD88A),
    warningYellow = Color(0xFFFFC552),
    infoBlue = Color(0xFF6FA3F9),
    cardBackground = SurfaceDark,
    cardShadow = Color(0x1AFFFFFF),
    taskDownload = Color(0xFFFF7A3D),
    taskVote = Color(0xFF5A95FF),
    taskBargain = Color(0xFF3DD87A),
    taskLike = Color(0xFF9B7FFF),
    taskSurvey = Color(0xFFFFAD3D),
    taskRegister = Color(0xFFFF6B6D),
    taskShare = Color(0xFF9B7FFF),
    taskFollow = Color(0xFF5A95FF),
    taskComment = Color(0xFF3DD87A),
    taskFavorite = Color(0xFFFFAD3D)
)
