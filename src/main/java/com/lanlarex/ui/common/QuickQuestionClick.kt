/*
 * Click callback that passes its fixed question string to the quick-question handler.
 */
package com.lanlarex.ui.common

internal class QuickQuestionClick(
    private val onQuickQuestion: (String) -> Unit,
    private val question: String
) : () -> Unit {
    override fun invoke() = onQuickQuestion(question)
}
