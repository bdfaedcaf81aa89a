/*
 * Forwards the picked district id to the view model's updateDistrict.
 */
package com.lanlarex.ui.publish

internal class UpdateDistrictFunction(private val viewModel: PublishTaskViewModel) : Function1<Long, Unit> {
    override fun invoke(districtId: Long) {
        viewModel.updateDistrict(districtId)
    }
}
