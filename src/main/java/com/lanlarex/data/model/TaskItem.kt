package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 任务卡片 */
data class TaskItem(
    @SerializedName("taskId") val taskId: Long = 0,
    @SerializedName("typeCode") val typeCode: String = "",
    @SerializedName("typeName") val typeName: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("publisherName") val publisherName: String = "",
    @SerializedName("publishTimeText") val publishTimeText: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("rewardAmount") val rewardAmount: Double = 0.0,
    @SerializedName("needCount") val needCount: Int = 0,
    @SerializedName("finishedCount") val finishedCount: Int = 0,
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = "",
    @SerializedName("urgent") val urgent: Boolean = false,
    @SerializedName("ratingScore") val ratingScore: Double = 0.0,
    @SerializedName("ratingCount") val ratingCount: Int = 0,
    @SerializedName(value = "publisherCreditScore", alternate = ["creditScore"]) val publisherCreditScore: Int = 0,
    @SerializedName(value = "publisherRealCertStatus", alternate = ["realCertStatus"]) val publisherRealCertStatus: String = "未认证",
    @SerializedName(value = "publisherEnterpriseCertStatus", alternate = ["enterpriseCertStatus"]) val publisherEnterpriseCertStatus: String = "未认证",
    @SerializedName("cityName") val cityName: String? = null,
    @SerializedName("sameProvinceBlocked") val sameProvinceBlocked: Boolean = false,
    @SerializedName("deadline") val deadline: String = ""
)
