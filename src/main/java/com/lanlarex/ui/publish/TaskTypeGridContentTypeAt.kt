/*
 * Maps a grid index to its item's content type through the given function.
 */
package com.lanlarex.ui.publish

internal class TaskTypeGridContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<Any>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
