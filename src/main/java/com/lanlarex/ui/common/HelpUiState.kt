/*
 * Snapshot of the help screen; the defaults describe a state that is not loading, has no content
 * and no error.
 */
package com.lanlarex.ui.common

import com.lanlarex.data.model.HelpContent

data class HelpUiState(
    val isLoading: Boolean = false,
    val helpContent: HelpContent? = null,
    val error: String? = null
)
