/*
 * Four-level message sink; invoking a notifier like a function sends the text to info, and only
 * error can carry an action.
 */
package com.lanlarex.ui.common

/**
 * 统一消息提示
 *
 * - success：成功提示
 * - info：普通提示
 * - warning：警告
 * - error：错误（支持可选错误操作）
 */
interface AppMessageNotifier {
    fun success(message: String)

    fun info(message: String)

    fun warning(message: String)

    fun error(
        message: String,
        actionLabel: String? = null,
        onAction: (() -> Unit)? = null,
    )

    operator fun invoke(message: String) {
        info(message)
    }
}
