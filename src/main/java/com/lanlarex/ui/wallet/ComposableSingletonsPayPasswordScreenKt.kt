/*
 * Holds two reusable composable lambdas for the payment-password screen: a back-arrow icon and a
 * security-tips card. The card has a LazyItemScope receiver, so it is meant to be passed as an
 * item of a lazy list. Both read MaterialTheme colors when composed, so they follow the active
 * color scheme and must be invoked inside a composition. They share no state, and each invocation
 * rebuilds its content.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import compose.icons.TablerIcons

/**
 * Sized 24dp and tinted onSurface so it contrasts with surface backgrounds; the content
 * description is the label that screen readers announce.
 */
@Suppress("ktlint")
internal val backArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = TablerIcons.ArrowLeft,
        contentDescription = "返回",
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * Card listing the security tips for choosing a payment password.
 */
@Suppress("ktlint")
internal val securityTipsItem: @Composable LazyItemScope.() -> Unit = {
    val cardModifier = Modifier.padding(horizontal = 18.dp).fillMaxWidth()
    val cardShape = RoundedCornerShape(16.dp)
    val cardColor = MaterialTheme.colorScheme.surface
    Surface(
        modifier = cardModifier,
        shape = cardShape,
        color = cardColor,
        tonalElevation = 0.dp,
        shadowElevation = 1.dp,
    ) {
        // The 16dp inner padding plus spacedBy(8.dp) gives an even gap between the heading and
        // each tip without per-item spacers.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                "安全提示",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            SecurityTip("请勿使用生日、连续数字等简单密码")
            SecurityTip("支付密码不要与登录密码相同")
            SecurityTip("请妥善保管密码，切勿告知他人")
        }
    }
}
