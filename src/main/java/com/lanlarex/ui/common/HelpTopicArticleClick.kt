/*
 * Binds one article to a click callback, giving a no-argument function that passes that article
 * on.
 */
package com.lanlarex.ui.common

internal class HelpTopicArticleClick(
    private val onArticleClick: (HelpArticle) -> Unit,
    private val article: HelpArticle
) : () -> Unit {
    override fun invoke() = onArticleClick(article)
}
