/*
 * True only for submitted, pending or pending_review, matched exactly and case-sensitively.
 */
package com.lanlarex.ui.taskrecord

fun resubmitRequiresWithdraw(status: String): Boolean {
    return setOf("submitted", "pending", "pending_review").contains(status)
}
