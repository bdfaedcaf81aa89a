/*
 * Turns a list index into an item key from the URL at that index.
 */
package com.lanlarex.ui.taskrecord

internal class SubmittedUserItemKey(private val key: (String) -> Any, private val items: List<String>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
