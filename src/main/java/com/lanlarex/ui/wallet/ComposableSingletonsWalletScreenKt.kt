/*
 * Supplies the wallet screen's fixed composable lambdas: loading and empty list rows built from
 * the shared XSB components, a back-arrow icon and a shield icon. Each is an object property, so
 * it is created once and reused.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanlarex.ui.common.XSBEmptyState
import com.lanlarex.ui.common.XSBPageLoading
import compose.icons.TablerIcons

internal object ComposableSingletonsWalletScreenKt {
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = { 
        XSBPageLoading(text = "正在同步数据...") 
    }

    internal val emptyItem: @Composable LazyItemScope.() -> Unit = { 
        XSBEmptyState(title = "暂无资金流水", subtitle = "真实交易产生后会显示在这里") 
    }

    internal val backIcon: @Composable () -> Unit = {
       Icon(TablerIcons.ArrowLeft, contentDescription = "返回", modifier = Modifier.size(28.dp), tint = MaterialTheme.colorScheme.onSurface) 
    }

    internal val securityIcon: @Composable () -> Unit = {
       Icon(TablerIcons.Shield, contentDescription = null, modifier = Modifier.padding(10.dp).size(22.dp), tint = MaterialTheme.colorScheme.primary) 
    }

}
