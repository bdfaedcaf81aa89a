/*
 * Holds everything the task-publishing screen shows as one immutable snapshot: loading flags, the
 * form's text inputs, per-field error messages, pay password, and province, city and district
 * lists with the chosen ids. Reward amount and need count stay as raw strings, so any parsing
 * happens elsewhere.
 */
package com.lanlarex.ui.publish

import com.lanlarex.data.model.RegionItem
import com.lanlarex.data.model.TaskType

/**
 * Defaults describe an empty form: no type or region selected, blank inputs, no errors, zero
 * freeze amount. The deadline is kept twice, as display text and as nullable millis.
 */
data class PublishTaskUiState(
    val isLoading: Boolean = false,
    val isPublishing: Boolean = false,
    val taskTypes: List<TaskType> = emptyList(),
    val selectedTypeId: Long? = null,
    val selectedTypeCode: String? = null,
    val title: String = "",
    val description: String = "",
    val rewardAmount: String = "",
    val needCount: String = "",
    val deadline: String = "",
    val deadlineMillis: Long? = null,
    val contactWay: String = "",
    val completionStandard: String = "",
    val sampleImages: List<String> = emptyList(),
    val freezeAmount: Double = 0.0,
    val publishSuccess: Boolean = false,
    val typeError: String? = null,
    val titleError: String? = null,
    val descriptionError: String? = null,
    val rewardAmountError: String? = null,
    val needCountError: String? = null,
    val deadlineError: String? = null,
    val balanceError: String? = null,
    val payPassword: String = "",
    val error: String? = null,
    val provinces: List<RegionItem> = emptyList(),
    val cities: List<RegionItem> = emptyList(),
    val districts: List<RegionItem> = emptyList(),
    val provinceId: Long? = null,
    val cityId: Long? = null,
    val districtId: Long? = null,
    val forbidSameProvince: Boolean = false
)
