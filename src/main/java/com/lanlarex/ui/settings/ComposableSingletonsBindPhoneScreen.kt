/*
 * Holds composable lambdas stored as top-level values: a 24 dp back-arrow icon and two notice
 * cards that lazy lists can use as item content.
 */
package com.lanlarex.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import compose.icons.TablerIcons
import compose.icons.tablericons.ArrowLeft

/**
 * One shared lambda instance. The text string is the icon's content description for accessibility
 * services.
 */
internal val backArrowIcon: @Composable () -> Unit = {
    Icon(TablerIcons.ArrowLeft, "返回", Modifier.size(24.dp), MaterialTheme.colorScheme.onSurface)
}

/**
 * The LazyItemScope receiver means this fits only where lazy-list item content is expected.
 */
internal val accountLoadingNotice: @Composable LazyItemScope.() -> Unit = {
    NoticeCard("正在加载账号信息…")
}

internal val noBoundPhoneNotice: @Composable LazyItemScope.() -> Unit = {
    NoticeCard("当前账号未绑定手机号，首次绑定暂未开放，请联系客服处理。")
}
