/*
 * Content type function that returns null for every item.
 */
package com.lanlarex.ui.taskrecord

internal object ProofItemNoContentType : (Any) -> Nothing? {
    override fun invoke(value: Any): Nothing? = null
}
