/*
 * Stores the loaded task types in the home state after normalizing them; on failure it records the
 * error and falls back to the default types, so the state still holds a usable type list either
 * way.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskType
import com.lanlarex.data.model.defaultAppTaskTypes
import com.lanlarex.data.model.normalizedAppTaskTypes
import com.lanlarex.ui.common.toUserMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TaskTypesCollector(
    private val model: HomeViewModel
) : FlowCollector<Result<List<TaskType>>> {
    override suspend fun emit(result: Result<List<TaskType>>) {
        result.onSuccess { taskTypes ->
            model._uiState.update { current ->
                current.copy(taskTypes = taskTypes.normalizedAppTaskTypes())
            }
        }.onFailure { throwable ->
            model._uiState.update {
                it.copy(
                    error = throwable.toUserMessage(),
                    taskTypes = defaultAppTaskTypes()
                )
            }
        }
    }
}
