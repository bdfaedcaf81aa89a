/*
 * Forwards a nullable flow-type selection to the view model, passing null through as is.
 */
package com.lanlarex.ui.wallet

internal class WalletDetailFlowTypeSelector(
    private val viewModel: WalletDetailViewModel,
) : (String?) -> Unit {
    override fun invoke(flowType: String?) {
        viewModel.selectFlowType(flowType)
    }
}
