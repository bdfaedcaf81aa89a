/*
 * Turns a key function that takes an index and a flow into the index-only key lambda a lazy list
 * expects, by looking up that flow first.
 */
package com.lanlarex.ui.wallet

import androidx.compose.runtime.Stable
import com.lanlarex.data.model.WalletFlow

/**
 * itemsIndexed 的 key: 按下标取元素后调用 key.
 */
@Stable
internal class WalletScreenItemsIndexedKey(
    private val items: List<WalletFlow>,
    private val key: (Int, WalletFlow) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
