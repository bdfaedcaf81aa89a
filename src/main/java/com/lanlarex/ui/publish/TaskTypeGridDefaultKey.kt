/*
 * Key function that returns null for every item it receives.
 */
package com.lanlarex.ui.publish

internal object TaskTypeGridDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?) = null
}
