/*
 * A single shared contentType function that ignores its argument and returns null.
 */
package com.lanlarex.ui.common

internal object HelpHomeArticleResultDefaultType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
