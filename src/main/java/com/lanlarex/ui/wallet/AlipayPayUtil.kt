/*
 * Bridges the Alipay SDK into coroutines: setEnvironment selects the sandbox or online
 * environment, then pay runs the SDK's payment call off the main thread and wraps its result map
 * as an AlipayResult.
 */
package com.lanlarex.ui.wallet

import android.app.Activity
import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AlipayPayUtil {

    fun setEnvironment(isSandbox: Boolean) {
        if (isSandbox) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        } else {
            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE)
        }
    }

    /**
     * 调用支付宝 SDK 完成支付
     */
    suspend fun pay(activity: Activity, orderStr: String): AlipayResult {
        return withContext(Dispatchers.IO) {
            val payTask = PayTask(activity)
            val resultMap = payTask.payV2(orderStr, true)
            // Missing keys become empty strings, so a response without resultStatus matches none
            // of AlipayResult's status flags.
            AlipayResult(
                resultStatus = resultMap["resultStatus"] ?: "",
                result = resultMap["result"] ?: "",
                memo = resultMap["memo"] ?: ""
            )
        }
    }
}
