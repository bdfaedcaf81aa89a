/*
 * Wraps the Material 3 pull-to-refresh container with a custom gradient pill indicator that slides
 * down as the list is dragged and shows a spinner while refreshing. XSBPullToRefreshBox creates
 * the pull state and passes its distanceFraction, along with the caller's isRefreshing flag, to
 * the private indicator. The indicator turns those two inputs into animated visibility and
 * arrow-rotation values and applies them through a graphics layer. The caller controls
 * isRefreshing, so the spinner stays until the caller clears the flag after onRefresh has run.
 */
package com.lanlarex.ui.common

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanlarex.ui.theme.LocalExtendedColors

/**
 * Returns one of two fixed labels, chosen only by the refreshing flag, so the text switches when
 * the caller changes that flag.
 */
fun xsbPullRefreshLabel(isRefreshing: Boolean): String = if (isRefreshing) "正在同步" else "下拉刷新"

/**
 * The opt-in is required because PullToRefreshBox and its state API are experimental in Material
 * 3; onRefresh is invoked by that container when a drag is released past its threshold.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun XSBPullToRefreshBox(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // The state is remembered across recompositions, and its distanceFraction is read inside the
    // indicator lambda so that the pill follows the drag frame by frame.
    val pullRefreshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        // Clipped so the idle pill, parked above the box, neither shows nor takes the taps
        // meant for the row above.
        modifier = modifier.clipToBounds(),
        state = pullRefreshState,
        indicator = {
            XSBPullRefreshIndicator(
                isRefreshing = isRefreshing,
                distanceFraction = pullRefreshState.distanceFraction,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        },
        content = content,
    )
}

@Composable
private fun XSBPullRefreshIndicator(
    isRefreshing: Boolean,
    distanceFraction: Float,
    modifier: Modifier = Modifier,
) {
    val colors = LocalExtendedColors.current
    // The target is clamped to 0..1 while pulling and forced to 1 while refreshing, so the pill
    // stays fully out during a refresh even after the finger lifts.
    val visibility by animateFloatAsState(
        targetValue = if (isRefreshing) 1f else distanceFraction.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 120),
        label = "xsb_pull_refresh_fraction",
    )
    // Pulling past the threshold keeps turning the arrow up to 1.25 × 180 = 225 degrees; a
    // fraction of 0.5 gives 90 degrees.
    val arrowRotation by animateFloatAsState(
        targetValue = if (isRefreshing) 360f else distanceFraction.coerceIn(0f, 1.25f) * 180f,
        animationSpec = tween(durationMillis = 260),
        label = "xsb_pull_refresh_spin",
    )
    Surface(
        modifier = modifier
            .padding(top = 10.dp)
            .graphicsLayer {
                // At visibility 0 the pill sits 52dp above its padded slot, out of view. At
                // visibility 1 it lands at the library's positional threshold minus 52dp.
                translationY = (visibility * PullToRefreshDefaults.PositionalThreshold.toPx()) - 52.dp.toPx()
                // Alpha grows faster than position, so a visibility of 0.4 gives 0.5 and anything
                // from 0.8 upward is fully opaque.
                alpha = if (isRefreshing) 1f else (visibility * 1.25f).coerceIn(0f, 1f)
                // The scale goes from 0.92 when hidden to 1.0 when fully shown, giving a slight
                // grow-in effect.
                scaleX = 0.92f + (visibility * 0.08f)
                scaleY = 0.92f + (visibility * 0.08f)
            },
        shape = RoundedCornerShape(50),
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 8.dp,
    ) {
        Row(
            modifier = Modifier
                .height(38.dp)
                .clip(RoundedCornerShape(50))
                .background(
                    Brush.horizontalGradient(
                        listOf(colors.gradientStart, colors.gradientEnd),
                    ),
                )
                .padding(start = 7.dp, end = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(26.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.22f)),
                contentAlignment = Alignment.Center,
            ) {
                // Crossfades between the rotating arrow and the spinner whenever the flag flips,
                // so neither icon swaps in abruptly.
                Crossfade(
                    targetState = isRefreshing,
                    animationSpec = tween(durationMillis = 160),
                    label = "xsb_pull_refresh_icon",
                ) { refreshing ->
                    if (refreshing) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(15.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Rounded.Refresh,
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .rotate(arrowRotation),
                            tint = Color.White,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Text and icon are drawn in white because they sit on the gradient background taken
            // from the extended theme colours.
            Text(
                text = xsbPullRefreshLabel(isRefreshing),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
