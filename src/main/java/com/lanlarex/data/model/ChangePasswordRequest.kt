/*
 * Gson request body pairing the current and the replacement password for a password change.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("oldPassword")
    val oldPassword: String,

    @SerializedName("newPassword")
    val newPassword: String
)
