package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskType
import com.lanlarex.data.model.defaultAppTaskTypes
import com.lanlarex.data.model.normalizedAppTaskTypes
import com.lanlarex.ui.common.toUserMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TaskTypesCollector<T>(
    private val model: HomeViewModel
) : FlowCollector<Result<List<T>>> {
    /**
     * The cast is unchecked: T must be TaskType, or elements fail when the list is normalized.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(result: Result<List<T>>) {
        result.onSuccess { taskTypes ->
            model._uiState.update { current ->
                current.copy(taskTypes = (taskTypes as List<TaskType>).normalizedAppTaskTypes())
            }
        }.onFailure { throwable ->
            model._uiState.update {
                // On failure, the error is shown and task types fall back to the defaults,
                // replacing any earlier list.
                it.copy(
                    error = throwable.toUserMessage(),
                    taskTypes = defaultAppTaskTypes()
                )
            }
        }
    }
}
