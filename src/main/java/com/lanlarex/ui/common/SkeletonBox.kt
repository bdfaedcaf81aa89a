/*
 * Draws loading placeholders whose background is a three-stop gradient that slides horizontally in
 * a loop. SkeletonBox owns the animation and painting. The circle, rectangle and line variants
 * only add sizing to the caller's modifier and pick a shape before delegating to it. Each
 * placeholder runs its own infinite transition.
 */
package com.lanlarex.ui.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 骨架屏基础占位块：带微光扫过动画的圆角占位块
 * 用于加载状态占位，模拟内容布局
 */
@Composable
fun SkeletonBox(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(8.dp),
) {
    // Both colors are read from the theme on each composition, so the placeholder follows theme
    // changes; the gradient starts and ends on this base color.
    val surfaceColor = MaterialTheme.colorScheme.surfaceVariant
    val highlightColor = MaterialTheme.colorScheme.surface

    // Remembered per call, so the transition lives as long as this placeholder stays in
    // composition.
    val transition = rememberInfiniteTransition(label = "skeleton")
    // The value goes linearly from -1 to 1 every 1000 ms and then jumps back. For example, at 0
    // the band spans x 0 to 200 px, and over a cycle its start moves from -400 to 400.
    val translate by transition.animateFloat(
        initialValue = -1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmer",
    )

    // Offsets are in pixels. Outside the band the gradient clamps to its end colors, which are
    // both surfaceVariant.
    Box(
        modifier = modifier
            .background(
                // 渐变起止点随动画水平移动，形成微光扫过效果
                brush = Brush.linearGradient(
                    colors = listOf(surfaceColor, highlightColor, surfaceColor),
                    start = Offset(translate * 400f, 0f),
                    end = Offset(translate * 400f + 200f, 0f),
                ),
                shape = shape,
            ),
    )
}

/**
 * 骨架屏圆形占位块
 */
@Composable
fun SkeletonCircle(
    size: Dp,
    modifier: Modifier = Modifier,
) {
    SkeletonBox(
        modifier = modifier.size(size),
        shape = CircleShape,
    )
}

/**
 * 骨架屏矩形占位块
 */
@Composable
fun SkeletonRectangle(
    width: Dp,
    height: Dp,
    cornerRadius: Dp = 8.dp,
    modifier: Modifier = Modifier,
) {
    SkeletonBox(
        modifier = modifier.size(width, height),
        shape = RoundedCornerShape(cornerRadius),
    )
}

/**
 * 骨架屏文本行占位块
 */
@Composable
fun SkeletonLine(
    height: Dp = 14.dp,
    widthFraction: Float = 1f,
    cornerRadius: Dp = 6.dp,
    modifier: Modifier = Modifier,
) {
    // A widthFraction of 0.6f fills 60% of the parent's maximum width, while the height stays
    // fixed.
    SkeletonBox(
        modifier = modifier
            .fillMaxWidth(widthFraction)
            .height(height),
        shape = RoundedCornerShape(cornerRadius),
    )
}
