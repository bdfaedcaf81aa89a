package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.model.TaskType

/** [TaskType] 列表的 Gson 类型。 */
class TaskRepositoryGetTaskTypes1 internal constructor() : TypeToken<List<TaskType>>()
