/*
 * Forwards raw need-count text to updateNeedCount, which does the digit filtering.
 */
package com.lanlarex.ui.publish

internal class UpdateNeedCountFunction(private val viewModel: PublishTaskViewModel) : Function1<String, Unit> {
    override fun invoke(count: String) {
        viewModel.updateNeedCount(count)
    }
}
