package com.lanlarex.testing

import com.lanlarex.ui.common.AppMessageNotifier

/**
 * The messages a screen hands to the app's toast host (MainScreen provides LocalMessageNotifier),
 * kept in order for a test: `CompositionLocalProvider(LocalMessageNotifier provides notifier) { ... }`.
 */
class RecordingNotifier : AppMessageNotifier {
    val messages: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    override fun success(message: String) { messages += message }
    override fun info(message: String) { messages += message }
    override fun warning(message: String) { messages += message }
    override fun error(message: String, actionLabel: String?, onAction: (() -> Unit)?) { messages += message }
}
