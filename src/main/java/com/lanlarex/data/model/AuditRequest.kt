/*
 * Audit decision body; rejectReason defaults to null, so approvals can leave it out.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class AuditRequest(
    @SerializedName("approved") val approved: Boolean,
    @SerializedName("rejectReason") val rejectReason: String? = null
)
