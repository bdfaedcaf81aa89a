/*
 * Plain value holder for one saved bank card; equality compares all five fields.
 */
package com.lanlarex.ui.wallet

data class BankCard(
    val id: Long,
    val bankName: String,
    val cardNo: String,
    val cardType: String,
    val isDefault: Boolean
)
