package com.lanlarex.data.api

import com.lanlarex.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the app. The base URL is the system property
 * "lanlarex.baseUrl" when set (runs and tests point it at this machine), else BuildConfig.BASE_URL.
 * A token set through setToken goes on every later request as "Authorization: Bearer <token>".
 */
object RetrofitClient {

    const val BASE_URL_PROPERTY = "lanlarex.baseUrl"

    @Volatile
    private var token: String? = null

    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: BuildConfig.BASE_URL

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val current = token
                val request = if (current.isNullOrBlank()) {
                    chain.request()
                } else {
                    chain.request().newBuilder().header("Authorization", "Bearer $current").build()
                }
                chain.proceed(request)
            }
            .build()
    }

    /** A null or blank token removes the header from later requests. */
    fun setToken(token: String?) {
        this.token = token
    }

    fun getApiService(): ApiService = create(ApiService::class.java)

    fun <T> create(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
