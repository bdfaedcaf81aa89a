/*
 * Adapts a key function over index and flow into a lookup by index alone over a fixed list.
 */
package com.lanlarex.ui.wallet

import com.lanlarex.data.model.WalletFlow

internal class WalletDetailItemKey(
    private val key: (Int, WalletFlow) -> Any,
    private val items: List<WalletFlow>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
