/*
 * Holds fixed composable lambdas for the wallet detail screen: a loading row and an empty row for
 * a lazy list, a back-arrow icon, and a centred empty-state block. Because each is a property of
 * an object, it is built once and the same lambda instance is passed on every use.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.icons.TablerIcons

internal object ComposableSingletonsWalletDetailScreenKt {
    /**
     * The LazyItemScope receiver means this can only be used where a lazy list expects item
     * content.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = { DetailLoadingBox() }

    /**
     * The 18 dp horizontal inset is passed in from here.
     */
    internal val emptyItem: @Composable LazyItemScope.() -> Unit = { EmptyDetailState(modifier = Modifier.padding(horizontal = 18.dp)) }

    internal val backIcon: @Composable () -> Unit = {
       Icon(TablerIcons.ArrowLeft, contentDescription = "返回", modifier = Modifier.size(28.dp), tint = MaterialTheme.colorScheme.onSurface) 
    }

    internal val emptyStateContent: @Composable () -> Unit = {
       Column(modifier = Modifier.padding(28.dp), horizontalAlignment = Alignment.CenterHorizontally) {
       // A null content description marks the icon as decorative, since the two text lines below
       // carry the message.
       Icon(TablerIcons.FileText, contentDescription = null, modifier = Modifier.size(40.dp), tint = MaterialTheme.colorScheme.primary)
       Spacer(modifier = Modifier.height(10.dp))
       Text("暂无钱包明细", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
       // The secondary line uses the smaller 11 sp size and a muted colour, below the 14 sp
       // extra-bold title.
       Text("产生收入、支出或提现后会显示在这里", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
       }
    }

}
