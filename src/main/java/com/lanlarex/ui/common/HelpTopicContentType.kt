/*
 * Turns an item-based content type function into an index-based one by looking the index up in
 * items.
 */
package com.lanlarex.ui.common

internal class HelpTopicContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
