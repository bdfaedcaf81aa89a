/*
 * Turns a list index into the key computed from the card at that index.
 */
package com.lanlarex.ui.wallet

class BankCardItemsKey(
    private val key: (BankCard) -> Any,
    private val items: List<BankCard>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
