/*
 * Holds reusable composable lambdas for the credit center screen: three lazy-list section headers,
 * an empty-records placeholder, a loading item, and back and shield icons. Each is stored once in
 * a @JvmField property of a singleton object, so every reference yields the same lambda instance.
 * List-item lambdas take a LazyItemScope receiver, while the two icons take none.
 */
package com.lanlarex.ui.credit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.lanlarex.ui.common.XSBEmptyState
import com.lanlarex.ui.common.XSBPageLoading

import compose.icons.TablerIcons

internal object ComposableSingletonsCreditCenterScreenKt {
    /**
     * The three section titles use the same 18 dp horizontal padding as the empty placeholder,
     * keeping headers and placeholder text aligned in the list.
     */
    @JvmField
    internal val improveTitle: @Composable (LazyItemScope.() -> Unit) =
        {
            SectionTitle("提升信用", Modifier.padding(horizontal = 18.dp))
        }

    @JvmField
    internal val recoveryTitle: @Composable (LazyItemScope.() -> Unit) =
        {
            SectionTitle("信用修复", Modifier.padding(horizontal = 18.dp))
        }

    @JvmField
    internal val eventsTitle: @Composable (LazyItemScope.() -> Unit) =
        {
            SectionTitle("信用记录", Modifier.padding(horizontal = 18.dp))
        }

    @JvmField
    internal val eventsEmpty: @Composable (LazyItemScope.() -> Unit) =
        {
            XSBEmptyState(
                title = "暂无信用记录",
                subtitle = "完成任务、认证或审核后会在这里展示。",
                modifier = Modifier.padding(horizontal = 18.dp),
            )
        }

    @JvmField
    internal val backIcon: @Composable (() -> Unit) =
        {
            Icon(
                imageVector = TablerIcons.ArrowLeft,
                contentDescription = "返回",
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }

    /**
     * A null content description makes accessibility services skip the icon. Padding comes before
     * size, so the 28 dp glyph sits inside a box about 52 dp wide (12 + 28 + 12).
     */
    @JvmField
    internal val shieldIcon: @Composable (() -> Unit) =
        {
            Icon(
                imageVector = TablerIcons.Shield,
                contentDescription = null,
                modifier = Modifier.padding(12.dp).size(28.dp),
                tint = Color.White,
            )
        }

    /**
     * Unlike the other list items, the loading item gets no horizontal padding modifier.
     */
    @JvmField
    internal val loadingItem: @Composable (LazyItemScope.() -> Unit) =
        {
            XSBPageLoading(text = "正在同步数据...")
        }
}
