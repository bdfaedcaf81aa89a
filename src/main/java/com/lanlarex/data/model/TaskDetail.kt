package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 任务详情：含状态与接单按钮文案 */
data class TaskDetail(
    @SerializedName("taskId") val taskId: Long = 0,
    @SerializedName("typeCode") val typeCode: String = "",
    @SerializedName("typeName") val typeName: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("requirement") val requirement: String = "",
    @SerializedName("rewardAmount") val rewardAmount: Double = 0.0,
    @SerializedName("needCount") val needCount: Int = 0,
    @SerializedName("finishedCount") val finishedCount: Int = 0,
    @SerializedName("remainingCount") val remainingCount: Int = 0,
    @SerializedName("deadline") val deadline: String = "",
    @SerializedName("sampleImages") val sampleImages: List<String> = emptyList(),
    @SerializedName("publisher") val publisher: PublisherInfo? = null,
    @SerializedName("publishTimeText") val publishTimeText: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = "",
    @SerializedName("ratingScore") val ratingScore: Double = 0.0,
    @SerializedName("ratingCount") val ratingCount: Int = 0,
    @SerializedName("urgent") val urgent: Boolean = false,
    @SerializedName("canAccept") val canAccept: Boolean = true,
    @SerializedName("acceptButtonText") val acceptButtonText: String = "",
    @SerializedName("provinceName") val provinceName: String? = null,
    @SerializedName("cityName") val cityName: String? = null,
    @SerializedName("districtName") val districtName: String? = null,
    @SerializedName("sameProvinceBlocked") val sameProvinceBlocked: Boolean = false
)
