/*
 * Single-field body carrying the pay password under the key payPassword.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class CancelTaskRequest(
    @SerializedName("payPassword") val payPassword: String
)
