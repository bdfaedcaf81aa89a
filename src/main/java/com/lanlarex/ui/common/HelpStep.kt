/*
 * Immutable record of one step, with its position held in index.
 */
package com.lanlarex.ui.common

internal data class HelpStep(val index: Int, val title: String, val description: String)
