/*
 * Closed set of help screens; Topic and Article each carry the item their screen shows, while Home
 * and Service carry nothing.
 */
package com.lanlarex.ui.common

internal sealed class HelpPage {
    data object Home : HelpPage()
    data class Topic(val topic: HelpTopic) : HelpPage()
    data class Article(val article: HelpArticle) : HelpPage()
    data object Service : HelpPage()
}
