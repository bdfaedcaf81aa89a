/*
 * Click handler passing an action's route on, ignoring clicks once it is completed.
 */
package com.lanlarex.ui.credit

import com.lanlarex.data.model.CreditImproveAction

internal class ImproveActionClick(
    private val action: CreditImproveAction,
    private val onActionClick: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (!action.completed) onActionClick(action.route)
    }
}
