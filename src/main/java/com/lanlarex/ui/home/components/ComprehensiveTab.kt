/*
 * Defines the three comprehensive filter tabs and their display labels.
 */
package com.lanlarex.ui.home.components

/** 综合筛选Tab */
enum class ComprehensiveTab(val label: String) {
    PublishTime("发布时间"),
    CreditCert("信用"),
    Region("地区")
}
