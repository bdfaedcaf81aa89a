package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 企业认证：企业名称、统一社会信用代码、营业执照地址与联系人 */
data class EnterpriseCertRequest(
    @SerializedName("enterpriseName") val enterpriseName: String,
    @SerializedName("creditCode") val creditCode: String,
    @SerializedName("licenseUrl") val licenseUrl: String,
    @SerializedName("contactName") val contactName: String,
    @SerializedName("contactPhone") val contactPhone: String
)
