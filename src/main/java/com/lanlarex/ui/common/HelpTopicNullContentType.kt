package com.lanlarex.ui.common

// Default content type for lazy list items: none.
internal object HelpTopicNullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
