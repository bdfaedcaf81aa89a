package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 任务订单
 */
data class TaskOrder(
    @SerializedName("orderId") val orderId: Long = 0,
    @SerializedName("taskId") val taskId: Long = 0,
    @SerializedName("taskTitle") val taskTitle: String = "",
    @SerializedName("taskType") val taskType: String = "",
    @SerializedName("publisherName") val publisherName: String = "",
    @SerializedName("publisherId") val publisherId: Long = 0,
    @SerializedName("publisherAvatar") val publisherAvatar: String = "",
    @SerializedName("publisherCreditScore") val publisherCreditScore: Int = 0,
    @SerializedName("publisherCreditLevel") val publisherCreditLevel: String = "",
    @SerializedName("publisherRealCertStatus") val publisherRealCertStatus: String = "",
    @SerializedName("publisherEnterpriseCertStatus") val publisherEnterpriseCertStatus: String = "",
    @SerializedName("publisherAvgAuditMinutes") val publisherAvgAuditMinutes: Long? = null,
    @SerializedName("publisherAvgAuditDurationText") val publisherAvgAuditDurationText: String = "",
    @SerializedName("rewardAmount") val rewardAmount: Double = 0.0,
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = "",
    @SerializedName("acceptTime") val acceptTime: String = "",
    @SerializedName("submitTime") val submitTime: String? = null,
    @SerializedName("auditTime") val auditTime: String? = null,
    @SerializedName("rejectReason") val rejectReason: String? = null,
    @SerializedName("workerId") val workerId: Long = 0,
    @SerializedName("workerName") val workerName: String = "",
    @SerializedName("workerAvatar") val workerAvatar: String = "",
    @SerializedName("submitText") val submitText: String? = null,
    @SerializedName("submitImages") val submitImages: List<String> = emptyList(),
    @SerializedName("submitLink") val submitLink: String? = null,
    @SerializedName("deadline") val deadline: String? = null,
    @SerializedName("taskDeleted") val taskDeleted: Boolean = false,
    @SerializedName("orderNo") val orderNo: String = "",
    @SerializedName("rejectedCount") val rejectedCount: Int = 0
)
