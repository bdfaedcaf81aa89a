/*
 * Wraps WalletViewModel.selectFlowType as a stable (String?) -> Unit callback, passing a null type
 * through unchanged.
 */
package com.lanlarex.ui.wallet

import androidx.compose.runtime.Stable

/**
 * 转发到 WalletViewModel.selectFlowType 的函数引用
 */
@Stable
internal class WalletScreenSelectFlowType(
    private val viewModel: WalletViewModel
) : (String?) -> Unit {
    override fun invoke(flowType: String?) {
        viewModel.selectFlowType(flowType)
    }
}
