/*
 * Gson-mapped envelope carrying a status code, a message and a nullable payload.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("msg") val msg: String = "",
    @SerializedName("data") val data: T? = null
) {
    /**
     * Accepts both 0 and 200 as success.
     */
    val isSuccess: Boolean get() = code == 0 || code == 200
}
