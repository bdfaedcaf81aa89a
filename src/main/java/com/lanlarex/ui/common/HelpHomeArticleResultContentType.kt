/*
 * Turns a contentType function over elements into a lookup by list index.
 */
package com.lanlarex.ui.common

internal class HelpHomeArticleResultContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
