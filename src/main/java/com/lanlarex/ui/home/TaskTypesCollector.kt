package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskTypeItem
import com.lanlarex.data.model.defaultAppTaskTypes
import com.lanlarex.data.model.normalizedAppTaskTypes
import com.lanlarex.ui.common.toUserMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TaskTypesCollector<T>(
    private val model: HomeViewModel
) : FlowCollector<Result<List<T>>> {
    /**
     * The cast is unchecked: T must be TaskTypeItem, or elements fail when the list is normalized.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(result: Result<List<T>>) {
        result.onSuccess { taskTypes ->
            model._uiState.update { current ->
                current.copy(taskTypes = normalizedAppTaskTypes(taskTypes as List<TaskTypeItem>))
            }
        }.onFailure { throwable ->
            model._uiState.update {
                // On failure, the error is shown and task types fall back to the defaults,
                // replacing any earlier list.
                it.copy(
                    errorMessage = throwable.toUserMessage(),
                    taskTypes = defaultAppTaskTypes()
                )
            }
        }
    }
}
