/*
 * One-argument callback that hands the given pay password string unchanged to the view model.
 */
package com.lanlarex.ui.wallet

internal class UpdatePayPasswordFunction(
    private val viewModel: WithdrawViewModel
) : Function1<String, Unit> {
    override fun invoke(payPassword: String) {
        viewModel.updatePayPassword(payPassword)
    }
}
