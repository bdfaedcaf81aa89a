/*
 * Draws the article at a given list position as a row whose click reports that article.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.HelpTopicItemContent(
    index: Int,
    items: List<HelpArticle>,
    onArticleClick: (HelpArticle) -> Unit
) {
    val article = items[index]
    // Keying on both callback and article reuses one click object across recompositions and makes
    // a new one only when either changes.
    val onClick = remember(onArticleClick, article) {
        HelpTopicArticleClick(onArticleClick, article)
    }
    HelpArticleRow(
        article = article,
        onClick = onClick
    )
}
