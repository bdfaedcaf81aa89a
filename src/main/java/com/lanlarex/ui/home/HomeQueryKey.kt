/*
 * Because this is a data class, two keys are equal exactly when keyword, type code and both region
 * ids match.
 */
package com.lanlarex.ui.home

internal data class HomeQueryKey(
    val keyword: String,
    val typeCode: String?,
    val provinceId: Long?,
    val cityId: Long?,
)
