/*
 * Turns a per-item key function into a key lookup by index.
 */
package com.lanlarex.ui.taskrecord

internal class ProofItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
