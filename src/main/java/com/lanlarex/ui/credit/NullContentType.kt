/*
 * Assigns every item the same null content type.
 */
package com.lanlarex.ui.credit

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
