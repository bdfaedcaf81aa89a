/*
 * Click handler asking the view model to execute one recovery task by id.
 */
package com.lanlarex.ui.credit

import com.lanlarex.data.model.CreditRecoveryTask

internal class RecoveryTaskClick(
    private val viewModel: CreditViewModel,
    private val task: CreditRecoveryTask
) : () -> Unit {
    override fun invoke() {
        viewModel.executeRecoveryTask(task.id)
    }
}
