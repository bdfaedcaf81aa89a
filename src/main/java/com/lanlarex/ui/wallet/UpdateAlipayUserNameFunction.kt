/*
 * One-argument callback that hands the given Alipay user name unchanged to the view model.
 */
package com.lanlarex.ui.wallet

internal class UpdateAlipayUserNameFunction(
    private val viewModel: WithdrawViewModel
) : Function1<String, Unit> {
    override fun invoke(userName: String) {
        viewModel.updateAlipayUserName(userName)
    }
}
