/*
 * One parsed area CSV row; matchCity compares parentId against a province id.
 */
package com.lanlarex.data.repository

data class AreaItem(
    val id: Long,
    val name: String,
    val type: Int, // 2=省, 3=市
    val parentId: Long
)
