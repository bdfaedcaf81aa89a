/*
 * Forwards a no-argument UI callback to the view model's clearRegion.
 */
package com.lanlarex.ui.publish

internal class ClearRegionFunction(private val viewModel: PublishTaskViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.clearRegion()
    }
}
