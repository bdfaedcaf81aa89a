package com.lanlarex.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.testing.TestUsers
import com.lanlarex.ui.common.AppMessageNotifier
import com.lanlarex.ui.common.AppToastHost
import com.lanlarex.ui.common.AppToastType
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.ToastData
import com.lanlarex.ui.theme.LanlaRexMiuixTheme
import kotlinx.coroutines.runBlocking

/** Shows [content] in the app's theme with a message host, as the app's main screen provides one. */
internal fun ComposeContentTestRule.showScreen(content: @Composable () -> Unit) = setContent {
    LanlaRexMiuixTheme {
        var toast by remember { mutableStateOf<ToastData?>(null) }
        val notifier = remember {
            object : AppMessageNotifier {
                override fun success(message: String) { toast = ToastData(message) }
                override fun info(message: String) { toast = ToastData(message, AppToastType.Info) }
                override fun warning(message: String) { toast = ToastData(message, AppToastType.Warning) }
                override fun error(message: String, actionLabel: String?, onAction: (() -> Unit)?) {
                    toast = ToastData(message, AppToastType.Warning)
                }
            }
        }
        CompositionLocalProvider(LocalMessageNotifier provides notifier) {
            Box {
                content()
                AppToastHost(toast, { toast = null }, Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}

internal fun ComposeContentTestRule.waitForText(text: String) =
    waitUntil(20_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

internal fun ComposeContentTestRule.waitForGone(text: String) =
    waitUntil(20_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** Waits for [condition], letting the main thread (where the view models' coroutines resume) run between checks. */
internal fun ComposeContentTestRule.waitFor(condition: () -> Boolean) = waitUntil(20_000) { waitForIdle(); condition() }

/** Publishes a task through the app's API as the account the app is logged in with (pay password 123456). */
internal fun publishTask(
    title: String,
    reward: Double = 1.0,
    typeId: Long = 1,
    provinceId: Long? = null,
    cityId: Long? = null,
): Long = runBlocking {
    val request = PublishTaskRequest(
        typeId = typeId, typeCode = "", title = title, description = "说明$title", rewardAmount = reward,
        needCount = 1, deadline = "2099-12-31", payPassword = "123456", provinceId = provinceId, cityId = cityId,
    )
    val response = TestUsers.singleton(ApiService::class.java).publishTask(request)
    checkNotNull(response.body()?.data) { "publish: ${response.code()} ${response.body()?.msg}" }.taskId
}
