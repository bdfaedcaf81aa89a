package com.lanlarex.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.theme.LanlaRexMiuixTheme

/** Shows [content] in the app's theme with a recording notifier, as MainScreen hosts its routes. */
fun AndroidComposeTestRule<*, *>.showScreen(content: @Composable () -> Unit): RecordingNotifier {
    val notifier = RecordingNotifier()
    setContent { LanlaRexMiuixTheme { CompositionLocalProvider(LocalMessageNotifier provides notifier, content = content) } }
    return notifier
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String) =
    waitUntil(30_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [condition], letting the main looper run the screen's coroutines meanwhile. */
fun AndroidComposeTestRule<*, *>.waitFor(condition: () -> Boolean) = waitUntil(30_000) { waitForIdle(); condition() }
