/*
 * Forwards edited title text to the view model's updateTitle method.
 */
package com.lanlarex.ui.publish

internal class UpdateTitleFunction(private val viewModel: PublishTaskViewModel) : Function1<String, Unit> {
    override fun invoke(title: String) {
        viewModel.updateTitle(title)
    }
}
