/*
 * Gives the contentType of the row at index i, read from items.
 */
package com.lanlarex.ui.common

internal class HelpHomeTopicRowContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
