package com.lanlarex.ui.common

/** HelpHomeScreen 中 items 的 contentType 提取。 */
internal class HelpHomeTopicResultContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Content type comes from the element at i; i must be in range.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
