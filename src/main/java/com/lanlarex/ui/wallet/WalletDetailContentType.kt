/*
 * Supplies the lazy-list content type for each flow index; every index currently gets null.
 */
package com.lanlarex.ui.wallet

import com.lanlarex.data.model.WalletFlow

internal class WalletDetailContentType(
    private val items: List<WalletFlow>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
