/*
 * Forwards the picked city id to the view model's updateCity.
 */
package com.lanlarex.ui.publish

internal class UpdateCityFunction(private val viewModel: PublishTaskViewModel) : Function1<Long, Unit> {
    override fun invoke(cityId: Long) {
        viewModel.updateCity(cityId)
    }
}
