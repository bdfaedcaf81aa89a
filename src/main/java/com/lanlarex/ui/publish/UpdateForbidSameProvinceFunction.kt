/*
 * Forwards the toggle state unchanged to the view model's updateForbidSameProvince.
 */
package com.lanlarex.ui.publish

internal class UpdateForbidSameProvinceFunction(private val viewModel: PublishTaskViewModel) : Function1<Boolean, Unit> {
    override fun invoke(forbid: Boolean) {
        viewModel.updateForbidSameProvince(forbid)
    }
}
