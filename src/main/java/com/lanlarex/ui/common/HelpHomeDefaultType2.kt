package com.lanlarex.ui.common

internal object HelpHomeDefaultType2 : (Any?) -> Any? {
    /**
     * Ignores the item, so every item gets the same null content type.
     */
    override fun invoke(it: Any?): Any? = null
}
