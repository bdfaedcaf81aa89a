/*
 * Each entry in items is a whole row, a List of HelpTopic, drawn by TopicGridRow with the shared
 * click callback.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** 专题入口按行展示，每项为一行专题列表 */
internal class HelpHomeTopicRow(private val items: List<Any?>, private val onTopicClick: (HelpTopic) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, rowIndex: Int) {
        // Unchecked: only the List type is tested here, so a wrong element type fails later, when
        // it is read.
        @Suppress("UNCHECKED_CAST") val rowTopics = items[rowIndex] as List<HelpTopic>
        TopicGridRow(rowTopics = rowTopics, onTopicClick = onTopicClick)
    }
}
