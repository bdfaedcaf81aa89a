/*
 * Zero-argument callback that asks the view model to cancel this record's withdrawal, passing only
 * its withdraw id.
 */
package com.lanlarex.ui.wallet

import com.lanlarex.data.model.WithdrawRecord

internal class CancelWithdrawAction(
    private val viewModel: WithdrawViewModel,
    private val record: WithdrawRecord
) : Function0<Unit> {
    override fun invoke() {
        viewModel.cancelWithdraw(record.withdrawId)
    }
}
