/*
 * Gson request body for publishing a task, with each property sent under the JSON key of the same
 * name.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * Parameters that default to null or false are optional for Kotlin callers. typeCode, title,
 * description, rewardAmount, needCount and deadline have no defaults, so every call must pass
 * them.
 */
data class PublishTaskRequest(
    @SerializedName("typeId") val typeId: Long? = null,
    @SerializedName("typeCode") val typeCode: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("requirement") val requirement: String? = null,
    @SerializedName("rewardAmount") val rewardAmount: Double,
    @SerializedName("needCount") val needCount: Int,
    @SerializedName("deadline") val deadline: String,
    @SerializedName("sampleImages") val sampleImages: List<String>? = null,
    @SerializedName("urgent") val urgent: Boolean = false,
    @SerializedName("payPassword") val payPassword: String? = null,
    @SerializedName("provinceId") val provinceId: Long? = null,
    @SerializedName("cityId") val cityId: Long? = null,
    @SerializedName("districtId") val districtId: Long? = null,
    @SerializedName("forbidSameProvince") val forbidSameProvince: Boolean = false,
)
