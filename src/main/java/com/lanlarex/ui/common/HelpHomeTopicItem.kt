/*
 * Draws the entry at an index as a topic grid card, and a click reports that topic; an entry that
 * is not a HelpTopic fails the cast.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** 专题项 */
internal class HelpHomeTopicItem(private val items: List<Any?>, private val onTopicClick: (HelpTopic) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val topic = items[index] as HelpTopic
        HelpTopicGridCard(topic = topic, onClick = { onTopicClick(topic) })
    }
}
