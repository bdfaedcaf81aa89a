package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 用户个人信息。gender is the text label; sex is the numeric code (1 男, 2 女, 0 保密) that stands
 * in when the label is blank.
 */
data class UserProfile(
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("username") val username: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("sex") val sex: Int? = null,
    @SerializedName("balance") val balance: Double = 0.0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("creditScore") val creditScore: Int = 0,
    @SerializedName("creditLevel") val creditLevel: String? = null,
    @SerializedName("creditStatusText") val creditStatusText: String? = null,
    @SerializedName("publishedCount") val publishedCount: Int = 0,
    @SerializedName("acceptedCount") val acceptedCount: Int = 0,
    @SerializedName("realCertStatus") val realCertStatus: String? = null,
    @SerializedName("enterpriseCertStatus") val enterpriseCertStatus: String? = null,
    @SerializedName("hasPayPassword") val hasPayPassword: Boolean = false,
    @SerializedName("provinceId") val provinceId: Long? = null,
    @SerializedName("cityId") val cityId: Long? = null
)
