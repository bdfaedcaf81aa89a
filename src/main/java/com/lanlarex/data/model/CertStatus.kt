/*
 * Holds the raw status labels, times and reject reasons for the real and enterprise
 * certifications, with both status fields defaulting to NONE's label; the derived properties turn
 * each label into a CertStatusValue.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class CertStatus(
    @SerializedName("realCertStatus") val realCertStatus: String = CertStatusValue.NONE.label,
    @SerializedName("realCertTime") val realCertTime: String? = null,
    @SerializedName("realRejectReason") val realRejectReason: String? = null,
    @SerializedName("enterpriseCertStatus") val enterpriseCertStatus: String = CertStatusValue.NONE.label,
    @SerializedName("enterpriseCertTime") val enterpriseCertTime: String? = null,
    @SerializedName("enterpriseRejectReason") val enterpriseRejectReason: String? = null
) {
    /**
     * Recomputed on every read, so "Approved" parses to VERIFIED and any text that matches no
     * keyword parses to NONE.
     */
    val realCertStatusValue: CertStatusValue
        get() = CertStatusValue.fromLabel(realCertStatus)

    val enterpriseCertStatusValue: CertStatusValue
        get() = CertStatusValue.fromLabel(enterpriseCertStatus)
}
