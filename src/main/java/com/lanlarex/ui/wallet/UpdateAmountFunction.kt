/*
 * One-argument callback that passes the given amount text, still unparsed, to the view model.
 */
package com.lanlarex.ui.wallet

internal class UpdateAmountFunction(
    private val viewModel: WithdrawViewModel
) : Function1<String, Unit> {
    override fun invoke(amount: String) {
        viewModel.updateAmount(amount)
    }
}
