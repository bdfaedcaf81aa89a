package com.lanlarex.data.api

import com.google.gson.annotations.SerializedName
import com.lanlarex.data.model.ApiResponse
import com.lanlarex.data.model.LoginResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** 一键登录请求：SDK 取号后得到的 verifyToken */
data class OneClickLoginRequest(
    @SerializedName("verifyToken") val verifyToken: String
)

/** 运营商一键登录接口 */
interface FusionAuthApi {
    /** A fresh auth token for the one-tap login SDK. */
    @GET("app-api/xsb/auth/fusion/auth-token")
    suspend fun getAuthToken(): Response<ApiResponse<String>>

    @POST("app-api/xsb/auth/fusion/one-click-login")
    suspend fun oneClickLogin(@Body request: OneClickLoginRequest): Response<ApiResponse<LoginResponse>>
}

/** Same base URL and client as RetrofitClient. */
object FusionAuthClient {
    val api: FusionAuthApi
        get() = RetrofitClient.create(FusionAuthApi::class.java)
}
