/*
 * Runs an Alipay payment from order info and turns the result into user messages; a success or
 * processing result starts status polling on the view model, whose paid callback reports arrival
 * and then calls onRechargeSuccess.
 */
package com.lanlarex.ui.wallet

import android.content.Context
import androidx.activity.ComponentActivity
import com.lanlarex.ui.common.AppMessageNotifier

internal suspend fun payWithAlipay(
    context: Context,
    showMessage: AppMessageNotifier,
    viewModel: RechargeViewModel,
    onRechargeSuccess: () -> Unit,
    orderInfo: String,
) {
    // The payment call needs an activity, so any other context stops here with an error and no
    // payment.
    val activity = context as? ComponentActivity
    if (activity == null) {
        showMessage.error("支付环境错误")
        return
    }
    val result = AlipayPayUtil.pay(activity, orderInfo)
    if (result.isSuccess) {
        showMessage.success("支付成功，等待到账确认")
        viewModel.startPollingStatus(
            onPaid = {
                showMessage.success("充值成功，金额已到账")
                onRechargeSuccess()
            },
            onError = { msg -> showMessage.error(msg) },
        )
    } else if (result.isProcessing) {
        // A still-processing result polls the same way, since the payment may yet complete.
        showMessage.info("支付结果确认中")
        viewModel.startPollingStatus(
            onPaid = {
                showMessage.success("充值成功，金额已到账")
                onRechargeSuccess()
            },
            onError = { msg -> showMessage.error(msg) },
        )
    } else if (result.isCancel) {
        showMessage.info("已取消支付")
    } else if (result.isNetworkError) {
        showMessage.error("网络错误，请检查网络后重试")
    } else if (result.isFailed) {
        showMessage.error(result.statusText)
    }
}
