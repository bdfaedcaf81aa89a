package com.lanlarex.ui.wallet

// Maps a lazy list index to the key of the item at that index.
internal class ItemKeyFunction(
    private val key: Function1<Any?, Any>,
    private val items: List<*>
) : Function1<Int, Any> {
    /**
     * An index outside items throws; keys must be unique across the list.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
