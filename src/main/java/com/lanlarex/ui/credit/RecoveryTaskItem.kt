/*
 * Draws the recovery task at a lazy-list index as a padded card, passing the summary's total score
 * alongside and routing execution through RecoveryTaskClick.
 */
package com.lanlarex.ui.credit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanlarex.data.model.CreditRecoveryTask
import com.lanlarex.data.model.CreditSummary

class RecoveryTaskItem(
    private val items: List<CreditRecoveryTask>,
    private val summary: CreditSummary,
    private val viewModel: CreditViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val task = items[index]
        // The handler is remembered per viewModel and task, so a new one is built only when either
        // changes.
        RecoveryTaskCard(
            task = task,
            score = summary.totalScore,
            onExecute = remember(viewModel, task) { RecoveryTaskClick(viewModel, task) },
            modifier = Modifier.padding(horizontal = 18.dp),
        )
    }
}
