/*
 * Forwards edited description text to the view model's updateDescription method.
 */
package com.lanlarex.ui.publish

internal class UpdateDescriptionFunction(private val viewModel: PublishTaskViewModel) : Function1<String, Unit> {
    override fun invoke(description: String) {
        viewModel.updateDescription(description)
    }
}
