/*
 * Returns null for any item, so every item shares one content type.
 */
package com.lanlarex.ui.taskrecord

internal object PublishedManageNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
