/*
 * Wraps removeSampleImage as a one-argument callback that takes the image's list index.
 */
package com.lanlarex.ui.publish

internal class RemoveSampleImageFunction(private val viewModel: PublishTaskViewModel) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        viewModel.removeSampleImage(index)
    }
}
