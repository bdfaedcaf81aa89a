package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanlarex.data.model.WithdrawRecord

// Item content for the withdraw record list: one row per record with a cancel action.
internal class WithdrawItemContent(
    private val items: List<*>,
    private val viewModel: WithdrawViewModel
) {
    /**
     * scope is unused; index must lie within items.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws ClassCastException if items holds anything other than WithdrawRecord.
        val record = items[index] as WithdrawRecord
        WithdrawRecordRow(
            record = record,
            modifier = Modifier.padding(horizontal = 18.dp),
            onCancel = remember(viewModel, record) {
                // Created again only when viewModel or record changes; other recompositions reuse
                // this callback.
                CancelWithdrawAction(viewModel, record)
            }
        )
    }
}
