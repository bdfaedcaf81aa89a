package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 实名认证：姓名、身份证号与正反面照片地址 */
data class RealCertRequest(
    @SerializedName("realName") val realName: String,
    @SerializedName("idCard") val idCard: String,
    @SerializedName("frontUrl") val frontUrl: String,
    @SerializedName("backUrl") val backUrl: String
)
