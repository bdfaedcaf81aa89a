/*
 * Two test helpers: waitForGone polls the Compose tree for up to 20 s until no node carries the
 * given text. publishTask blocks while it sends a publish request through the app's ApiService
 * singleton and returns the new task's id.
 */
package com.lanlarex.ui.home

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.testing.TestUsers
import kotlinx.coroutines.runBlocking

internal fun ComposeContentTestRule.waitForGone(text: String) =
    waitUntil(20_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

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
    // A missing body or missing data fails the call, and the failure message carries the HTTP code
    // and the server's msg.
    checkNotNull(response.body()?.data) { "publish: ${response.code()} ${response.body()?.msg}" }.taskId
}
