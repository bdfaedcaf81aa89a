package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskOrder

/** [PageResult]<[TaskOrder]> 的 Gson 类型。 */
class CachedAcceptedTaskPageType internal constructor() : TypeToken<PageResult<TaskOrder>>()
