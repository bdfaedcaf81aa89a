/*
 * Renders one task type tile per grid index and marks it selected when its typeCode equals
 * selectedTypeCode. The click lambda is remembered per callback and type, so recomposition reuses
 * it instead of creating a new one.
 */
package com.lanlarex.ui.publish

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.lanlarex.data.model.TaskType

internal class TaskTypeGridItemContent(
    private val items: List<TaskType>,
    private val selectedTypeCode: String,
    private val onTypeSelected: Function1<TaskType, Unit>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        i: Int,
    ) {
        val type = items[i]
        TaskTypeTile(
            type,
            selectedTypeCode == type.typeCode,
            remember(onTypeSelected, type) { { onTypeSelected(type) } },
        )
    }
}
