/*
 * Forwards raw reward text to updateRewardAmount, which sanitizes it.
 */
package com.lanlarex.ui.publish

internal class UpdateRewardAmountFunction(private val viewModel: PublishTaskViewModel) : Function1<String, Unit> {
    override fun invoke(amount: String) {
        viewModel.updateRewardAmount(amount)
    }
}
