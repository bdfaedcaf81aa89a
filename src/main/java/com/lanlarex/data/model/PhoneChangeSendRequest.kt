/*
 * Gson request body whose only field is sent under the JSON key phone.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class PhoneChangeSendRequest(
    @SerializedName("phone") val phone: String,
)
