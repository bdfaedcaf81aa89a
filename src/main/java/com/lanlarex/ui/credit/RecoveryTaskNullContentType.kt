package com.lanlarex.ui.credit

object RecoveryTaskNullContentType : (Any) -> Any? {
    /**
     * Returns null for any item; the argument is never read.
     */
    override fun invoke(item: Any): Any? {
        return null
    }
}
