/*
 * Turns a list index into a content type by applying contentType to the URL at that index.
 */
package com.lanlarex.ui.taskrecord

internal class SubmittedUserItemContentType(private val contentType: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
