package com.lanlarex.ui.wallet

/**
 * Forwards the selected flow type to the view model; null passes through unchanged.
 */
private class WalletDetailFlowTypeSelector(
    private val viewModel: WalletDetailViewModel,
) : (String?) -> Unit {
    override fun invoke(flowType: String?) {
        viewModel.selectFlowType(flowType)
    }
}
