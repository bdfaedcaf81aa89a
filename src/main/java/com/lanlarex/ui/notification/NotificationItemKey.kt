/*
 * Turns a key function of index and item into one of index alone; out-of-range indices throw.
 */
package com.lanlarex.ui.notification

// 按下标取出条目并交给 key 函数计算列表键
class NotificationItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
