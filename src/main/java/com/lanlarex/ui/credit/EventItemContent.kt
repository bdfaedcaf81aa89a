/*
 * Draws the credit event at a lazy-list index as a card padded 18 dp horizontally.
 */
package com.lanlarex.ui.credit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanlarex.data.model.CreditEvent

class EventItemContent(
    private val items: List<CreditEvent>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws, so the list must report items.size as its count.
        val event = items[index]
        CreditEventCard(
            event = event,
            modifier = Modifier.padding(horizontal = 18.dp),
        )
    }
}
