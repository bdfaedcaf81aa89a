/*
 * Provides three Compose click modifiers, each optionally clipping to a shape before attaching
 * clickable. The two composable variants keep a remembered last-click timestamp and drop clicks
 * that arrive within the debounce interval. The pressable variant reads the press state of its own
 * interaction source and animates scale and alpha through a graphics layer instead of drawing an
 * indication. The non-composable overload remembers nothing and does not debounce, so the caller
 * must create and keep the interaction source across recompositions.
 */
package com.lanlarex.ui.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer

/**
 * 无闪烁的可点击修饰符
 * 使用 InteractionSource 实现兼容的点击效果
 * @param enabled 是否启用
 * @param shape 点击区域的裁剪形状（默认为 null，不裁剪）
 * @param showRipple 是否显示波纹效果（默认 true）
 * @param debounceInterval 防抖间隔（毫秒）
 * @param onClick 点击回调
 */
@Composable
fun Modifier.stableClickable(
    enabled: Boolean = true,
    shape: Shape? = null,
    showRipple: Boolean = true,
    debounceInterval: Long = 500L,
    onClick: () -> Unit
): Modifier {
    // Starts at 0, so the first click passes the debounce check for any normal interval.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }

    // Clip comes before clickable, so the indication that clickable draws is clipped to the shape.
    val clipModifier = if (shape != null) {
        this.clip(shape)
    } else {
        this
    }

    // 控制波纹效果：使用 LocalIndication 获取全局波纹，或 null 禁用波纹
    val indication = if (showRipple) {
        // Read from the composition, so whatever indication the surrounding theme provides is
        // used.
        LocalIndication.current
    } else {
        null
    }

    // 缓存点击回调
    val cachedOnClick = remember(onClick, debounceInterval) {
        {
            val currentTime = System.currentTimeMillis()
            // The lambda is rebuilt only when onClick or the interval changes, and each rebuilt
            // lambda still reads the same remembered timestamp. With a 500 ms interval, a click
            // 300 ms after the last accepted one is ignored, and a click at exactly 500 ms passes
            // because the check uses >=.
            if (currentTime - lastClickTime >= debounceInterval) {
                lastClickTime = currentTime
                onClick()
            }
        }
    }

    // When enabled is false, clickable does not call cachedOnClick, so the timestamp is not
    // updated.
    return clipModifier.clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClick = cachedOnClick
    )
}

/**
 * 无防抖和闪烁的简单可点击修饰符
 */
fun Modifier.stableClickable(
    interactionSource: MutableInteractionSource,
    enabled: Boolean = true,
    shape: Shape? = null,
    onClick: () -> Unit
): Modifier {
    // Not composable, so it can be called outside composition.
    val clipModifier = if (shape != null) {
        this.clip(shape)
    } else {
        this
    }

    // No indication and no debounce: every click reaches onClick.
    return clipModifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * 无波纹 + 按压缩放反馈 + 防抖 的无闪烁点击修饰符。
 *
 * 按压时项目通过 graphicsLayer 产生轻微缩放与透明度变化，保留"按下/松开"的
 * 交互反馈，但不触发波纹水波纹绘制。
 *
 * @param enabled 是否启用
 * @param shape 点击区域的形状
 * @param pressedScale 按压时的缩放系数（默认 0.97，轻微缩小）
 * @param pressedAlpha 按压时的透明度（默认 0.82，轻微变透明）
 * @param debounceInterval 防抖间隔（毫秒）
 * @param onClick 点击回调
 */
@Composable
fun Modifier.pressableClickable(
    enabled: Boolean = true,
    shape: Shape? = null,
    pressedScale: Float = 0.97f,
    pressedAlpha: Float = 0.82f,
    debounceInterval: Long = 500L,
    onClick: () -> Unit
): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    // True only while a press on this element is in progress.
    val isPressed by interactionSource.collectIsPressedAsState()

    // 按压反馈动画
    val scale by animateFloatAsState(
        targetValue = if (enabled && isPressed) pressedScale else 1f,
        animationSpec = spring(
            dampingRatio = 0.8f,
            stiffness = 700f
        ),
        label = "pressScale"
    )
    // Both springs animate toward the pressed values only while the element is enabled and
    // pressed, and return to 1 otherwise.
    val alpha by animateFloatAsState(
        targetValue = if (enabled && isPressed) pressedAlpha else 1f,
        animationSpec = spring(
            dampingRatio = 0.8f,
            stiffness = 700f
        ),
        label = "pressAlpha"
    )

    var lastClickTime by remember { mutableLongStateOf(0L) }

    val clipModifier = if (shape != null) {
        this.clip(shape)
    } else {
        this
    }

    val cachedOnClick = remember(onClick, debounceInterval) {
        {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime >= debounceInterval) {
                lastClickTime = currentTime
                onClick()
            }
        }
    }

    // The scale and alpha values are read inside the layer block, so each animation frame updates
    // only the layer and does not recompose the caller.
    return clipModifier
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
            // The this qualifier sets the layer's alpha, which the local alpha value would
            // otherwise shadow.
            this.alpha = alpha
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = cachedOnClick
        )
}
