package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskItem

/** [PageResult]<[TaskItem]> 的 Gson 类型。 */
class TaskPageType internal constructor() : TypeToken<PageResult<TaskItem>>()
