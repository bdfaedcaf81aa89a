/*
 * Holds a credit report that Gson maps from the JSON keys named in each @SerializedName, split
 * into five scores plus a level, a status and improvement actions.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, and keys absent from
 * the JSON keep a score of 80 and the default texts.
 */
data class CreditSummary(
    @SerializedName("totalScore") val totalScore: Int = 80,
    @SerializedName("workerScore") val workerScore: Int = 80,
    @SerializedName("publisherScore") val publisherScore: Int = 80,
    @SerializedName("disputeScore") val disputeScore: Int = 80,
    @SerializedName("securityScore") val securityScore: Int = 80,
    @SerializedName("creditLevel") val creditLevel: String = "信用良好",
    @SerializedName("creditStatus") val creditStatus: String = "normal",
    @SerializedName("creditStatusText") val creditStatusText: String = "信用良好，可正常接单",
    @SerializedName("improveActions") val improveActions: List<CreditImproveAction> = emptyList()
)
