/*
 * Renders the security item at a given index as a SecurityItemCard with 18dp horizontal padding,
 * in the shape of a lazy list item content lambda.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 安全设置列表项.
 */
@Stable
internal class WalletSecurityScreenItem(
    private val items: List<SecurityItem>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items; an index outside it throws IndexOutOfBoundsException.
        val item = this.items[index]
        SecurityItemCard(
            item = item,
            modifier = Modifier.padding(horizontal = 18.dp)
        )
    }
}
