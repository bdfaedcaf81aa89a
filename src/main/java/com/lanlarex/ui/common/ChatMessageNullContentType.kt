/*
 * Content-type function that ignores its argument and returns null for every chat item.
 */
package com.lanlarex.ui.common

object ChatMessageNullContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
