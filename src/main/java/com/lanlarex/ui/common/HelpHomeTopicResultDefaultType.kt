/*
 * As an object, this is one instance shared by every caller that passes it.
 */
package com.lanlarex.ui.common

/** 默认 contentType：始终返回 null。 */
internal object HelpHomeTopicResultDefaultType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
