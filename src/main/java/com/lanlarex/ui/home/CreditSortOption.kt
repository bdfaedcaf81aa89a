/*
 * Credit-score sort directions, each carrying its Chinese display label.
 */
package com.lanlarex.ui.home

enum class CreditSortOption(val label: String) {
    HighToLow("信用分从高到低"),
    LowToHigh("信用分从低到高"),
}
