/*
 * Holds one page of a paged response; Gson maps each JSON key to the property of the same name.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class PageResult<T>(
    @SerializedName("total") val total: Long = 0,
    @SerializedName("rows") val rows: List<T> = emptyList(),
    @SerializedName("pageNum") val pageNum: Int = 1,
    @SerializedName("pageSize") val pageSize: Int = 20,
    @SerializedName("pages") val pages: Int = 0
)
