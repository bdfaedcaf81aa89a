/*
 * Renders the quick question at a list index as a clickable pill-shaped surface with a translucent
 * secondary background and a faint outline border, with QuickQuestionLabel drawing the text inside
 * it.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

class QuickQuestionItemContent(
    private val items: List<String>,
    private val onQuickQuestion: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val question = items[index]
        Surface(
            onClick = remember(onQuickQuestion, question) { QuickQuestionClick(onQuickQuestion, question) },
            shape = RoundedCornerShape(50),
            color = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.35f),
            border = BorderStroke(0.6.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)),
            content = { QuickQuestionLabel(question)() }
        )
    }
}
