/*
 * Gson request body holding only the payment password to set.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class SetPayPasswordRequest(
    @SerializedName("payPassword") val payPassword: String
)
