package com.lanlarex.ui.wallet

import android.content.Context
import com.lanlarex.ui.common.AppMessageNotifier

internal fun submitRechargeOrder(
    viewModel: RechargeViewModel,
    context: Context,
    showMessage: AppMessageNotifier,
    onRechargeSuccess: () -> Unit,
) {
    // Alipay runs only after createOrder succeeds, using its orderInfo; onOrderCreated must be
    // suspending to call payWithAlipay.
    viewModel.createOrder(
        onOrderCreated = { orderInfo ->
            payWithAlipay(context, showMessage, viewModel, onRechargeSuccess, orderInfo)
        },
        onError = { msg -> showMessage.error(msg) },
    )
}
