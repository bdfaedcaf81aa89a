package com.lanlarex.ui.common

/** HelpHomeScreen 中 items 的 key 提取。 */
internal class HelpHomeTopicResultKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * Key comes from the element at i, so it follows the item if the list reorders.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
