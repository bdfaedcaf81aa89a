/*
 * Turns a grid index into the key for its item.
 */
package com.lanlarex.ui.publish

internal class TaskTypeGridKeyAt(private val key: Function1<Any?, Any?>, private val items: List<Any>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
