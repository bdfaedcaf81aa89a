package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 任务分类 */
data class TaskType(
    @SerializedName("typeId") val typeId: Long = 0,
    @SerializedName("typeCode") val typeCode: String = "",
    @SerializedName("typeName") val typeName: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("sort") val sort: Int = 0,
)
