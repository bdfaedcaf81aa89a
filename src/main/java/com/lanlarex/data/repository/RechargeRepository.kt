/*
 * Wraps the two recharge endpoints of ApiService as cold flows, and each collection makes a new
 * network call and emits a single Result. Success carries body.data; a non-2xx status, a body
 * whose isSuccess is not true, missing data or a thrown exception all become a failure, so
 * collectors never need a try-catch.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.api.ApiService
import com.lanlarex.data.model.CreateRechargeRequest
import com.lanlarex.data.model.CreateRechargeResponse
import com.lanlarex.data.model.RechargeOrder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 支付宝充值：创建订单（orderStr 交给支付宝 SDK），支付后查询订单状态。
 */
@Singleton
class RechargeRepository @Inject constructor(
    private val apiService: ApiService
) {

    fun createRechargeOrder(amount: Double): Flow<Result<CreateRechargeResponse>> = flow {
        val response = apiService.createRechargeOrder(CreateRechargeRequest(amount))
        val body = response.body()
        // For a non-2xx status Retrofit leaves body() null, so msg is null and the fixed fallback
        // text becomes the failure message.
        if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
            emit(Result.success(body.data))
        } else {
            emit(Result.failure(Exception(body?.msg ?: "创建充值订单失败")))
        }
    }.catch { e -> emit(Result.failure(e)) }

    fun queryRechargeOrder(orderNo: String): Flow<Result<RechargeOrder>> = flow {
        val response = apiService.queryRechargeOrder(orderNo)
        val body = response.body()
        if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
            emit(Result.success(body.data))
        } else {
            emit(Result.failure(Exception(body?.msg ?: "查询充值订单失败")))
        }
    }.catch { e -> emit(Result.failure(e)) }
}
