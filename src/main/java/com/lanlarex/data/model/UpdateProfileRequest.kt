package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the fields being changed are set; null fields are left out of the JSON. gender is the text
 * label and sex its numeric code (1 男, 2 女, 0 保密).
 */
data class UpdateProfileRequest(
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("sex") val sex: Int? = null
)
