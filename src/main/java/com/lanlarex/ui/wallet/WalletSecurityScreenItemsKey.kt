/*
 * Turns a per-item key function into the index-based key lambda a lazy list expects, by looking up
 * the security item.
 */
package com.lanlarex.ui.wallet

import androidx.compose.runtime.Stable

/**
 * items 的 key: 按下标取元素后调用 key.
 */
@Stable
internal class WalletSecurityScreenItemsKey(
    private val items: List<SecurityItem>,
    private val key: (SecurityItem) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
