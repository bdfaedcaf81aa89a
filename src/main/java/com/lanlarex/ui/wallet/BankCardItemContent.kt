package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Draws one card from items by index. Delete and set-default never change items; they put a new list
 * into cards.
 */
class BankCardItemContent(
    private val items: List<BankCard>,
    private val cards: MutableState<List<BankCard>>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val card = items[index]
        // Callbacks are kept across recompositions until the card changes
        val onDelete: () -> Unit = remember(card) { { cards.value = cards.value.filterNot { it.id == card.id } } }
        // Marks only the card with this id as the default and clears the flag on every other card.
        val onSetDefault: () -> Unit = remember(card) { { cards.value = cards.value.map { it.copy(isDefault = it.id == card.id) } } }
        BankCardItem(
            card = card,
            onDelete = onDelete,
            onSetDefault = onSetDefault,
            modifier = Modifier.padding(horizontal = 18.dp),
        )
    }
}
