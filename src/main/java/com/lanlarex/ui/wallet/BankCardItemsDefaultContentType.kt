/*
 * Content-type function that returns null for every item it is given.
 */
package com.lanlarex.ui.wallet

object BankCardItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
