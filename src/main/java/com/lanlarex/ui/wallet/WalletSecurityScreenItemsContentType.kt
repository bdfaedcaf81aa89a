/*
 * Turns a per-item contentType function into the index-based lambda a lazy list expects, by
 * looking up the security item first.
 */
package com.lanlarex.ui.wallet

import androidx.compose.runtime.Stable

/**
 * items 的 contentType: 按下标取元素后调用 contentType.
 */
@Stable
internal class WalletSecurityScreenItemsContentType(
    private val items: List<SecurityItem>,
    private val contentType: (SecurityItem) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
