/*
 * Holds one help topic's display data, steps and articles, and answers keyword searches over its
 * texts and articles.
 */
package com.lanlarex.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class HelpTopic(
    val id: String,
    val title: String,
    val subtitle: String,
    val overview: String,
    val icon: ImageVector,
    val color: Color,
    val steps: List<HelpStep>,
    val articles: List<HelpArticle>
) {
    fun matches(keyword: String): Boolean {
        // Trimming keeps surrounding spaces from blocking a match, and the trimmed text is what
        // each article is checked against.
        val text = keyword.trim()
        // A blank keyword trims to an empty string, which every title contains, so it matches
        // every topic.
        return title.contains(text, ignoreCase = true) ||
            subtitle.contains(text, ignoreCase = true) ||
            overview.contains(text, ignoreCase = true) ||
            articles.any { article -> article.matches(text) }
    }
}
