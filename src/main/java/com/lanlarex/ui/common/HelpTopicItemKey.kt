/*
 * Turns an item-based key function into an index-based one by looking the index up in items.
 */
package com.lanlarex.ui.common

internal class HelpTopicItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
