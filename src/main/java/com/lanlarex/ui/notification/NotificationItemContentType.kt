/*
 * Reports a null content type for every index, but still reads items[index], so an out-of-range
 * index throws.
 */
package com.lanlarex.ui.notification

// 所有条目使用默认内容类型（null）
class NotificationItemContentType(
    private val items: List<*>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
