package com.lanlarex.ui.wallet

// Default content type for lazy list items: no content type.
internal object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so no item gets its own content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
