/*
 * One-argument callback that passes the given withdraw type string unchanged to the view model.
 */
package com.lanlarex.ui.wallet

internal class UpdateWithdrawTypeFunction(
    private val viewModel: WithdrawViewModel
) : Function1<String, Unit> {
    override fun invoke(type: String) {
        viewModel.updateWithdrawType(type)
    }
}
