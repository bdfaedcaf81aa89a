package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.model.TaskType

/** [TaskType] 列表的 Gson 类型。 */
class TaskTypeListType internal constructor() : TypeToken<List<TaskType>>()
