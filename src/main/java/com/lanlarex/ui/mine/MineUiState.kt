/*
 * Holds UI state. By default auth checking and loading are both true, the user is logged out, and
 * there is no profile or error.
 */
package com.lanlarex.ui.mine

import com.lanlarex.data.model.UserProfile

data class MineUiState(
    val isCheckingAuth: Boolean = true,
    val isLoading: Boolean = true,
    val isLoggedIn: Boolean = false,
    val profile: UserProfile? = null,
    val error: String? = null
)
