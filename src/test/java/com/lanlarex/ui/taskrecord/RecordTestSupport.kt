package com.lanlarex.ui.taskrecord

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.data.model.SubmitProofRequest
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Tasks and orders set up through the app's TaskRepository, as the logged-in user. */
private val tasks get() = TestUsers.singleton(TaskRepository::class.java)

internal fun publish(title: String, needCount: Int = 1): Long = runBlocking {
    tasks.publishTask(
        PublishTaskRequest(
            typeCode = "like", title = title, description = "为$title 点赞", requirement = "上传点赞截图",
            rewardAmount = 2.0, needCount = needCount, deadline = "2099-12-31", payPassword = "123456",
        )
    ).first().getOrThrow().taskId
}

internal fun accept(taskId: Long): Long = runBlocking { tasks.acceptTask(taskId).first().getOrThrow().orderId }

internal fun submit(orderId: Long, text: String) = runBlocking { tasks.submitProof(orderId, SubmitProofRequest(text)).first().getOrThrow() }

// Both waits let the main looper run (waitForIdle), which delivers the view model's results.

/** Waits until a node matches, scrolling the lists to it (a lazy list composes only what shows). */
internal fun ComposeContentTestRule.waitFor(matcher: SemanticsMatcher) = waitUntil(20_000) {
    val lists = onAllNodes(hasScrollToNodeAction())
    repeat(lists.fetchSemanticsNodes().size) { runCatching { lists[it].performScrollToNode(matcher) } }
    onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
}

internal fun ComposeContentTestRule.waitForText(text: String) = waitFor(hasText(text, substring = true))

private val lastTaps = mutableMapOf<String, Long>()

/** Clicks the one node whose text is exactly [text], once it is there (not twice within 500 ms: the app's buttons drop that). */
internal fun ComposeContentTestRule.tap(text: String) {
    waitFor(hasText(text))
    lastTaps[text]?.let { Thread.sleep((it + 600 - System.currentTimeMillis()).coerceAtLeast(0)) }
    onNodeWithText(text).performClick()
    lastTaps[text] = System.currentTimeMillis()
}

internal fun ComposeContentTestRule.waitForMessage(notifier: RecordingNotifier, text: String) =
    runCatching { waitUntil(20_000) { waitForIdle(); notifier.messages.remove(text) } }.getOrElse { throw AssertionError("「$text」 not among ${notifier.messages}") }
