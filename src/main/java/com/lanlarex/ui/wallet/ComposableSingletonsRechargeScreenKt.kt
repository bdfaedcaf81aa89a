/*
 * Provides the recharge screen's back-arrow icon as a stored composable lambda, built the same way
 * as the payment-password one: a 24dp left arrow tinted with the theme's onSurface color.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import compose.icons.TablerIcons

@Suppress("ktlint")
internal val rechargeBackArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = TablerIcons.ArrowLeft,
        contentDescription = "返回",
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
