package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * Improve action item for recovering credit.
 */
data class CreditImproveAction(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("scoreDelta") val scoreDelta: Int = 0,
    @SerializedName("route") val route: String = "",
    @SerializedName("completed") val completed: Boolean = false
)
