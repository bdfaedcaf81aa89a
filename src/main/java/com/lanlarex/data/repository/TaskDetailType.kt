package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.model.TaskDetail

/** [TaskDetail] 的 Gson 类型。 */
class TaskDetailType internal constructor() : TypeToken<TaskDetail>()
