/*
 * Supplies the AppMessageNotifier for the whole composition. A host has to provide a real
 * notifier, or every error, info, success and warning call made through it is dropped.
 */
package com.lanlarex.ui.common

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** 默认实现（无宿主）静默忽略，保证任何页面都不会因缺失宿主崩溃。 */
val LocalMessageNotifier: ProvidableCompositionLocal<AppMessageNotifier> = staticCompositionLocalOf<AppMessageNotifier> {
    object : AppMessageNotifier {
        override fun error(message: String, actionLabel: String?, onAction: (() -> Unit)?) {}
        override fun info(message: String) {}
        override fun success(message: String) {}
        override fun warning(message: String) {}
    }
}
