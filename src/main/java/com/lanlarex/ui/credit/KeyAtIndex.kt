/*
 * Maps a list index to the key of that item.
 */
package com.lanlarex.ui.credit

class KeyAtIndex<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
