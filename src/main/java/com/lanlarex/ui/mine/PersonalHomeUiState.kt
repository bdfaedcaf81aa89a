/*
 * Holds editable profile fields as strings plus flags for loading, saving and avatar upload, all
 * of which start false.
 */
package com.lanlarex.ui.mine

/**
 * Text fields default to empty strings except gender, which defaults to "保密". Error defaults to
 * null.
 */
data class PersonalHomeUiState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val nickname: String = "",
    val avatar: String = "",
    val phone: String = "",
    val email: String = "",
    val city: String = "",
    val gender: String = "保密",
    val saveSuccess: Boolean = false,
    val hasLocalChanges: Boolean = false,
    val error: String? = null
)
