/*
 * Combines type, amount, publish-time and credit-sort choices; by default none of them is set.
 */
package com.lanlarex.ui.home

data class HomeFilterState(
    val selectedTypeCodes: Set<String> = emptySet(),
    val amountOption: AmountFilterOption? = null,
    val publishTimeOption: PublishTimeFilterOption? = null,
    val creditSortOption: CreditSortOption? = null,
)
