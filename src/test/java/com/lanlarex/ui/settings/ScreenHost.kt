package com.lanlarex.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.lanlarex.ui.common.AppMessageNotifier
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.theme.LanlaRexMiuixTheme
import java.util.concurrent.CopyOnWriteArrayList

/** The toasts and snackbars a screen under test asked the app's notifier to show. */
class ShownMessages : AppMessageNotifier {
    val texts = CopyOnWriteArrayList<String>()
    override fun success(message: String) { texts += message }
    override fun info(message: String) { texts += message }
    override fun warning(message: String) { texts += message }
    override fun error(message: String, actionLabel: String?, onAction: (() -> Unit)?) { texts += message }
}

/** Shows [content] in the app's theme with a recording notifier, as MainScreen hosts its routes. */
fun AndroidComposeTestRule<*, *>.showScreen(content: @Composable () -> Unit): ShownMessages {
    val messages = ShownMessages()
    setContent { LanlaRexMiuixTheme { CompositionLocalProvider(LocalMessageNotifier provides messages, content = content) } }
    return messages
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String) =
    waitUntil(30_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [condition], letting the main looper run the screen's coroutines meanwhile. */
fun AndroidComposeTestRule<*, *>.waitFor(condition: () -> Boolean) = waitUntil(30_000) { waitForIdle(); condition() }
