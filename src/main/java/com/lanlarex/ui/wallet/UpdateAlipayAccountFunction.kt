/*
 * One-argument callback that hands the given Alipay account string unchanged to the view model.
 */
package com.lanlarex.ui.wallet

internal class UpdateAlipayAccountFunction(
    private val viewModel: WithdrawViewModel
) : Function1<String, Unit> {
    override fun invoke(account: String) {
        viewModel.updateAlipayAccount(account)
    }
}
