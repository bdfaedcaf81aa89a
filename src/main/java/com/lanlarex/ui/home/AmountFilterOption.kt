package com.lanlarex.ui.home

/**
 * Amount choices of the home filter: the two sort orders carry no bounds, the ranges filter by
 * reward (bounds inclusive, in yuan).
 */
enum class AmountFilterOption(
    val label: String,
    val min: Double?,
    val max: Double?
) {
    LowToHigh("金额从低到高", null, null),
    HighToLow("金额从高到低", null, null),
    Below5("5元以下", null, 5.0),
    From5To20("5-20元", 5.0, 20.0),
    Above20("20元以上", 20.0, null)
}
