/*
 * Holds fixed Compose UI fragments for the bank card screen as lambda values in one object, so
 * callers can pass the same instances into composable slots instead of building new lambdas. None
 * takes arguments beyond its receiver scope, and each gets its colors either from fixed values or
 * from the current MaterialTheme.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import compose.icons.TablerIcons

internal object ComposableSingletonsBankCardScreenKt {
    /**
     * The RowScope receiver fits Row-based content slots such as a Material3 Button's. The white
     * text relies on the enclosing container for a contrasting background.
     */
    val confirmAddText: @Composable (RowScope.() -> Unit) = {
        Text("确认添加", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
    }
    /**
     * The content description keeps the icon readable to accessibility services, and the theme
     * tint follows light and dark color schemes.
     */
    val backIcon: @Composable (() -> Unit) = {
        Icon(
            TablerIcons.ArrowLeft,
            "返回",
            Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
    /**
     * The LazyItemScope receiver lets this be passed straight in as a lazy list item.
     */
    val emptyCardItem: @Composable (LazyItemScope.() -> Unit) = {
        EmptyCardState(Modifier.padding(horizontal = 18.dp))
    }
    /**
     * The icon has a null description because the text beside it already labels the control.
     */
    val addCardButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(TablerIcons.Plus, null, Modifier.size(20.dp), tint = Color.White)
        Spacer(Modifier.width(8.dp))
        Text("添加银行卡", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
    }
    /**
     * No background is set here, so the pill shape and fill must come from the caller's container.
     */
    val defaultBadge: @Composable (() -> Unit) = {
        Text("默认", modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * The Box centers the label within whatever size the caller's slot gives it.
     */
    val cancelButtonContent: @Composable (() -> Unit) = {
        Box(contentAlignment = Alignment.Center) {
            Text("取消", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
