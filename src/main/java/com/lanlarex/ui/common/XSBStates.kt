/*
 * Shared loading, empty, error and button-loading visuals built around one Lottie player.
 * XSBLoadingAnimation loads a LoadingScene's raw resource and loops it. The page, inline, empty
 * and button helpers call it with different scenes and sizes and add hint or title text in theme
 * colours. The empty and error states share the same rounded, elevated surface card, and the error
 * card adds a retry button that only forwards to onRetry. None of these composables keeps state of
 * its own.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * Plays the scene's raw Lottie animation in a square of the given size, looping until it leaves
 * the composition.
 */
@Composable
fun XSBLoadingAnimation(scene: LoadingScene, size: Dp) {
    // The composition loads asynchronously and is null until ready, and LottieAnimation draws
    // nothing meanwhile. Modifier.size still reserves the square, so the layout does not jump when
    // the animation appears.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(scene.rawRes))
    LottieAnimation(
        composition = composition,
        modifier = Modifier.size(size),
        iterations = LottieConstants.IterateForever,
    )
}

/**
 * 整页加载：动画与提示文字居中
 */
@Composable
fun XSBPageLoading(text: String, modifier: Modifier = Modifier) {
    // fillMaxSize with centred arrangement puts the animation and text in the middle of whatever
    // space the caller gives. The 48dp vertical padding keeps them off the edges when that space
    // is short.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        XSBLoadingAnimation(LoadingScene.PageTasks, size = 96.dp)
        Spacer(Modifier.height(12.dp))
        Text(text, color = LocalExtendedColors.current.textHint, fontSize = 13.sp)
    }
}

/**
 * 列表底部的小型加载提示
 */
@Composable
fun XSBInlineLoading(text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Same scene as the page loader, shrunk to 20dp so it fits in a single text row.
        XSBLoadingAnimation(LoadingScene.PageTasks, size = 20.dp)
        Spacer(Modifier.width(8.dp))
        Text(text, color = LocalExtendedColors.current.textHint, fontSize = 12.sp)
    }
}

/**
 * 空状态卡片
 */
@Composable
fun XSBEmptyState(title: String, subtitle: String, modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The empty state uses the Empty scene, so it animates like the loaders instead of
            // showing a static picture.
            XSBLoadingAnimation(LoadingScene.Empty, size = 72.dp)
            Spacer(Modifier.height(12.dp))
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = ext.textHint, fontSize = 11.sp, textAlign = TextAlign.Center)
        }
    }
}

/**
 * 加载失败卡片，带重试按钮
 */
@Composable
fun XSBErrorState(message: String, modifier: Modifier = Modifier, onRetry: () -> Unit) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon has no content description; the message text below carries the meaning for
            // screen readers.
            Icon(TablerIcons.AlertTriangle, null, Modifier.size(40.dp), tint = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(10.dp))
            Text(message, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, textAlign = TextAlign.Center)
            TextButton(onClick = onRetry) {
                Text("重试", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Button content: the label, or a small animation and the loading label while isLoading.
 */
@Composable
fun XSBLoadingButtonContent(
    text: String,
    isLoading: Boolean,
    loadingText: String,
    modifier: Modifier = Modifier,
    contentColor: Color = LocalContentColor.current,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The animation and spacer exist only while loading, so the row is wider in that state
        // than with the plain label.
        if (isLoading) {
            XSBLoadingAnimation(LoadingScene.Button, size = 18.dp)
            Spacer(Modifier.width(6.dp))
        }
        // contentColor defaults to LocalContentColor, so inside a Button the text follows the
        // button's content colour unless the caller overrides it.
        Text(
            if (isLoading) loadingText else text,
            color = contentColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}
