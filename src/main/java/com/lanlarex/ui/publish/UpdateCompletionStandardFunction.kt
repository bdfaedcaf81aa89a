/*
 * Forwards edited completion-standard text to the view model's updateCompletionStandard method.
 */
package com.lanlarex.ui.publish

internal class UpdateCompletionStandardFunction(private val viewModel: PublishTaskViewModel) : Function1<String, Unit> {
    override fun invoke(value: String) {
        viewModel.updateCompletionStandard(value)
    }
}
