/*
 * Gson body for submitting proof: required text, with image list and link defaulting to null.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class SubmitProofRequest(
    @SerializedName("submitText") val submitText: String,
    @SerializedName("submitImages") val submitImages: List<String>? = null,
    @SerializedName("submitLink") val submitLink: String? = null
)
