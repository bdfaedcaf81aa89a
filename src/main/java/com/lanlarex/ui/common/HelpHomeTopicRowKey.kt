/*
 * Gives the key of row i by applying key to items[i].
 */
package com.lanlarex.ui.common

internal class HelpHomeTopicRowKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
