/*
 * Defines a help entry that search can find. Its question, topic and each answer line are all
 * checked without regard to case.
 */
package com.lanlarex.ui.common

internal data class HelpArticle(
    val id: String,
    val topic: String,
    val question: String,
    val answer: List<String>,
) {
    /**
     * The keyword is trimmed first, so surrounding spaces do not block a match, e.g. " 提现 " still
     * finds answers that contain 提现.
     */
    fun matches(keyword: String): Boolean {
        val query = keyword.trim()
        return question.contains(query, ignoreCase = true) ||
            topic.contains(query, ignoreCase = true) ||
            answer.any { it.contains(query, ignoreCase = true) }
    }
}
