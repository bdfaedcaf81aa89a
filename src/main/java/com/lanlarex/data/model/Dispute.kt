/*
 * Summarises one dispute over an order for list display, with Gson mapping it from the JSON keys
 * given in each @SerializedName.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only result is nullable and defaults to null; ids default to 0 and texts to empty strings when
 * their keys are missing.
 */
data class Dispute(
    @SerializedName("disputeId") val disputeId: Long = 0,
    @SerializedName("orderId") val orderId: Long = 0,
    @SerializedName("taskTitle") val taskTitle: String = "",
    @SerializedName("reason") val reason: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = "",
    @SerializedName("createTime") val createTime: String = "",
    @SerializedName("result") val result: String? = null
)
