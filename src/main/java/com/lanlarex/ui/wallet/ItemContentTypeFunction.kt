package com.lanlarex.ui.wallet

// Maps a lazy list index to the content type of the item at that index.
internal class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    /**
     * The index must be within items; the mapped type may be null.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
