/*
 * Forwards edited contact text to the view model's updateContactWay method.
 */
package com.lanlarex.ui.publish

internal class UpdateContactWayFunction(private val viewModel: PublishTaskViewModel) : Function1<String, Unit> {
    override fun invoke(value: String) {
        viewModel.updateContactWay(value)
    }
}
