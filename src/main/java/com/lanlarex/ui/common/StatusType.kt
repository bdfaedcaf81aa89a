/*
 * Lists the four states that StatusBanner can show, each with its own colors.
 */
package com.lanlarex.ui.common

enum class StatusType {
    Pending,
    Success,
    Warning,
    Error
}
