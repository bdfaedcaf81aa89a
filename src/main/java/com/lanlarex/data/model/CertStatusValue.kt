/*
 * Enumerates certification states with display labels and maps free-form status text back onto
 * them through keyword sets.
 */
package com.lanlarex.data.model

enum class CertStatusValue(val label: String) {
    NONE("未认证"),
    PENDING("审核中"),
    VERIFIED("已认证"),
    REJECTED("认证失败");

    companion object {
        private val VERIFIED_KEYWORDS = setOf(
            "已认证", "认证通过", "通过", "已通过", "certified",
            "approved", "verified", "true", "1"
        )
        private val PENDING_KEYWORDS = setOf(
            "审核中", "待审核", "pending", "reviewing"
        )
        private val REJECTED_KEYWORDS = setOf(
            "认证失败", "未通过", "失败", "rejected", "failed"
        )

        /**
         * Trims and lowercases, then tests substring matches in the order rejected, verified,
         * pending, else NONE; each constant's own label maps back to itself, and " Pending "
         * becomes "pending" and yields PENDING.
         */
        fun fromLabel(label: String): CertStatusValue {
            val value = label.trim().lowercase()
            return when {
                value.isBlank() -> NONE
                // Checked first, since "未通过" also contains "通过"
                REJECTED_KEYWORDS.any { value.contains(it) } -> REJECTED
                VERIFIED_KEYWORDS.any { value.contains(it) } -> VERIFIED
                PENDING_KEYWORDS.any { value.contains(it) } -> PENDING
                else -> NONE
            }
        }
    }
}
