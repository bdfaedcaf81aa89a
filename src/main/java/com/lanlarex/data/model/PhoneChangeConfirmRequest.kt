/*
 * Gson request body that sends phone, oldCode and newCode under the same JSON keys.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class PhoneChangeConfirmRequest(
    @SerializedName("phone") val phone: String,
    @SerializedName("oldCode") val oldCode: String,
    @SerializedName("newCode") val newCode: String,
)
