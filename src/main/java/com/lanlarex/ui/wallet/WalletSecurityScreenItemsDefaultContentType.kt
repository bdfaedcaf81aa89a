package com.lanlarex.ui.wallet

/**
 * items 的默认 contentType, 始终返回 null.
 */
internal object WalletSecurityScreenItemsDefaultContentType : (SecurityItem) -> Any? {
    /**
     * Every item gets the same null content type.
     */
    override fun invoke(item: SecurityItem): Nothing? = null
}
