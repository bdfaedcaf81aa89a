/*
 * Forwards the picked deadline, in epoch millis, to updateDeadline.
 */
package com.lanlarex.ui.publish

internal class UpdateDeadlineFunction(private val viewModel: PublishTaskViewModel) : Function1<Long, Unit> {
    override fun invoke(millis: Long) {
        viewModel.updateDeadline(millis)
    }
}
