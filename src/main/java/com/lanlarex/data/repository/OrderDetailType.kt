package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.model.TaskOrder

/** [TaskOrder] 的 Gson 类型。 */
class OrderDetailType internal constructor() : TypeToken<TaskOrder>()
