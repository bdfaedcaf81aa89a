package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 省、市、区县；id 可作为下一级的 parentId */
data class RegionItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String = ""
)
