/*
 * Builds, once as a composable lambda, a one-row banner in the theme's error color telling the
 * user a task cannot be taken because its publisher turned on a same-province limit.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.icons.TablerIcons

internal val sameProvinceBlockedBanner: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description because the text beside it carries the message, so
        // screen readers skip it.
        Icon(
            TablerIcons.ShieldOff,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.error
        )
        Text(
            "该任务禁止接取",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.error,
            maxLines = 1
        )
        // This secondary note is dimmed to 70% alpha of the error color and ends in an ellipsis
        // when the row is too narrow, while the bold line above simply clips.
        Text(
            "（发布者开启了同省份限制）",
            fontSize = 9.sp,
            color = MaterialTheme.colorScheme.error.copy(alpha = 0.7f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
