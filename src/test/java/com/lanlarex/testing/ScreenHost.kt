package com.lanlarex.testing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.theme.LanlaRexMiuixTheme

/** Shows [content] in the app's theme, its messages going to [notifier] (MainScreen shows them as toasts). */
fun ComposeContentTestRule.showScreen(notifier: RecordingNotifier = RecordingNotifier(), content: @Composable () -> Unit): RecordingNotifier {
    setContent { LanlaRexMiuixTheme { CompositionLocalProvider(LocalMessageNotifier provides notifier, content = content) } }
    return notifier
}

/** Waits for [condition], letting the main looper (where the view models' results arrive) run between checks. */
fun ComposeContentTestRule.waitFor(condition: () -> Boolean) = waitUntil(30_000) { waitForIdle(); condition() }

/** Waits for a node showing [text] (or, with [substring], one containing it). */
fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
