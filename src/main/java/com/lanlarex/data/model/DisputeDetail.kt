/*
 * Carries the full record of one dispute. It has every field of the Dispute summary and adds the
 * task id, a description, evidence image strings, the result time and both parties' names, all
 * mapped by Gson through @SerializedName.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only result and resultTime are nullable; a missing evidenceImages key gives an empty list, ids
 * give 0 and texts give empty strings.
 */
data class DisputeDetail(
    @SerializedName("disputeId") val disputeId: Long = 0,
    @SerializedName("orderId") val orderId: Long = 0,
    @SerializedName("taskId") val taskId: Long = 0,
    @SerializedName("taskTitle") val taskTitle: String = "",
    @SerializedName("reason") val reason: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("evidenceImages") val evidenceImages: List<String> = emptyList(),
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = "",
    @SerializedName("result") val result: String? = null,
    @SerializedName("resultTime") val resultTime: String? = null,
    @SerializedName("createTime") val createTime: String = "",
    @SerializedName("publisherName") val publisherName: String = "",
    @SerializedName("workerName") val workerName: String = ""
)
