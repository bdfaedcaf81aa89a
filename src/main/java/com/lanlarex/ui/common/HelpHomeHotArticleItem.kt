/*
 * Draws the entry at an index as an article row, and a click reports that article; an entry that
 * is not a HelpArticle fails the cast.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class HelpHomeHotArticleItem(private val items: List<Any?>, private val onArticleClick: (HelpArticle) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val article = items[index] as HelpArticle
        HelpArticleRow(article = article, onClick = { onArticleClick(article) })
    }
}
