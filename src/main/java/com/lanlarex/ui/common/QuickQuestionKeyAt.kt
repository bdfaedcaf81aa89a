/*
 * Maps a quick-question list index to its key through the given function.
 */
package com.lanlarex.ui.common

class QuickQuestionKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
