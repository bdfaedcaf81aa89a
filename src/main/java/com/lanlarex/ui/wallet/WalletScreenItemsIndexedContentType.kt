/*
 * Gives the contentType for each index of the wallet flow list. It always returns null, so every
 * row shares one content type.
 */
package com.lanlarex.ui.wallet

import androidx.compose.runtime.Stable
import com.lanlarex.data.model.WalletFlow

/**
 * itemsIndexed 的默认 contentType: 按下标取元素, 返回 null.
 */
@Stable
internal class WalletScreenItemsIndexedContentType(
    private val items: List<WalletFlow>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
