/*
 * Outcome of a credit check: either allowed, or blocked with a message.
 */
package com.lanlarex.data.model

/**
 * 信用检查结果
 */
sealed class CreditCheckResult {
    data object Allowed : CreditCheckResult()
    data class Blocked(val message: String) : CreditCheckResult()
}
