/*
 * Holds one immutable snapshot of the home screen's state: the paged task list, the task-type,
 * search and province/city filters, the user's own region, loading and refresh flags, an error
 * message and an unread count.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.RegionItem
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskType

/**
 * With every default, a new instance has empty lists, no selections, page 1, a total of 0 and
 * hasMore set to true.
 */
data class HomeUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val tasks: List<TaskItem> = emptyList(),
    val taskTypes: List<TaskType> = emptyList(),
    val selectedTypeId: Long? = null,
    val selectedTypeCode: String? = null,
    val searchQuery: String? = null,
    val provinces: List<RegionItem> = emptyList(),
    val cities: List<RegionItem> = emptyList(),
    val selectedProvinceId: Long? = null,
    val selectedCityId: Long? = null,
    /** 用户省份 ID */
    val userProvinceId: Long? = null,
    /** 用户城市 ID */
    val userCityId: Long? = null,
    /** 用户省份名称 */
    val userProvinceName: String? = null,
    /** 用户城市名称 */
    val userCityName: String? = null,
    val currentPage: Int = 1,
    val totalCount: Long = 0,
    val hasMore: Boolean = true,
    val error: String? = null,
    val unreadCount: Int = 0,
    val isRefreshing: Boolean = false
)
