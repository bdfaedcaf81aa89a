/*
 * Passes a tapped TaskType on to selectType, exposing the view model as a callback.
 */
package com.lanlarex.ui.publish

import com.lanlarex.data.model.TaskType

internal class SelectTypeFunction(private val viewModel: PublishTaskViewModel) : Function1<TaskType, Unit> {
    override fun invoke(type: TaskType) {
        viewModel.selectType(type)
    }
}
