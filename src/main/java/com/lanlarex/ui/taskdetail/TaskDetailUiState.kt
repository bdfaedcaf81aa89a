package com.lanlarex.ui.taskdetail

import com.lanlarex.data.model.TaskDetail
import com.lanlarex.data.model.TaskOrder

// 任务详情UI状态
data class TaskDetailUiState(
    val isLoading: Boolean = false,
    val taskDetail: TaskDetail? = null,
    val isAccepting: Boolean = false,
    val acceptResult: TaskOrder? = null,
    val error: String? = null,
    val creditCheckPassed: Boolean = true,
    val creditBlockReason: String? = null
)
