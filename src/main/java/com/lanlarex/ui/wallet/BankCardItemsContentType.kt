/*
 * Maps a list index to the content type of the card at that index.
 */
package com.lanlarex.ui.wallet

class BankCardItemsContentType(
    private val contentType: (BankCard) -> Any?,
    private val items: List<BankCard>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
