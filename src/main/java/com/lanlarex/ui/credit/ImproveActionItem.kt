/*
 * Draws the improve action at a lazy-list index as a padded card whose clicks go through
 * ImproveActionClick.
 */
package com.lanlarex.ui.credit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanlarex.data.model.CreditImproveAction

class ImproveActionItem(
    private val items: List<CreditImproveAction>,
    private val onActionClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val action = items[index]
        // Remembering the handler keyed on action and onActionClick keeps one instance across
        // recompositions until either changes, giving the card a stable onClick.
        ImproveActionCard(
            action = action,
            onClick = remember(action, onActionClick) { ImproveActionClick(action, onActionClick) },
            modifier = Modifier.padding(horizontal = 18.dp),
        )
    }
}
