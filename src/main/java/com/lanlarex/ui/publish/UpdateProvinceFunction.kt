/*
 * Forwards the picked province id to updateProvince, which also reloads cities.
 */
package com.lanlarex.ui.publish

internal class UpdateProvinceFunction(private val viewModel: PublishTaskViewModel) : Function1<Long, Unit> {
    override fun invoke(provinceId: Long) {
        viewModel.updateProvince(provinceId)
    }
}
