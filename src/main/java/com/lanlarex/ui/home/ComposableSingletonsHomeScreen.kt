@file:Suppress("ktlint:standard:filename")

package com.lanlarex.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanlarex.ui.common.XSBEmptyState
import com.lanlarex.ui.common.XSBInlineLoading
import com.lanlarex.ui.common.XSBPageLoading

// List items for the first-page loading, empty result and next-page loading states.
internal val loadingPlaceholder: @Composable LazyItemScope.() -> Unit = {
    XSBPageLoading("正在加载任务...", Modifier.fillMaxWidth())
}

/**
 * Horizontal padding insets the empty-state text from the list edges.
 */
internal val emptyPlaceholder: @Composable LazyItemScope.() -> Unit = {
    XSBEmptyState(
        "暂无任务",
        "当前筛选条件下还没有可接取的任务",
        Modifier.padding(horizontal = 18.dp),
    )
}

/**
 * Uses the inline indicator, not the page-level one.
 */
internal val loadingMorePlaceholder: @Composable LazyItemScope.() -> Unit = {
    XSBInlineLoading("正在同步更多任务...")
}
