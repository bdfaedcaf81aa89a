/*
 * Robolectric test of the task record screen. It filters the published list by status, cancels a
 * task only after the right pay password, and then checks the accepted tab by status. Two users
 * are registered: the second publishes its own tasks and accepts the first user's task. The
 * server's task record confirms each cancel outcome.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextReplacement
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
class TaskRecordScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    @Test
    fun publishedAndAcceptedByTabAndStatus_cancelWithPayPassword() {
        TestUsers.register(payPassword = "123456", balance = 50.0)
        val othersTask = publish("别人的投票任务")
        TestUsers.register(payPassword = "123456", balance = 50.0)
        publish("保留的点赞任务")
        val doomed = publish("要取消的点赞任务")
        accept(othersTask)
        val messages = RecordingNotifier()
        compose.showScreen(messages) {
            // Opens on the published tab with a pay password already set.
            TaskRecordScreen("published", {}, {}, {}, {}, {}, hasPayPassword = true, onSetPayPassword = {})
        }
        compose.waitForText("要取消的点赞任务")
        compose.waitForText("保留的点赞任务")

        compose.tap("已完成")
        // Neither task is completed, so this filter is empty.
        compose.waitForText("暂无发布记录")
        compose.tap("全部")
        compose.waitForText("要取消的点赞任务")
        compose.waitForText("取消任务")

        // Picks the cancel button inside the card of the task to cancel, not the one on the other
        // task's card.
        compose.onNode(hasText("取消任务") and hasAnyAncestor(hasText("要取消的点赞任务", substring = true))).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("654321")
        compose.tap("确认取消")
        compose.waitForMessage(messages, "支付密码错误")
        // The wrong pay password leaves the task active.
        synchronized(ServerState) { assertTrue(ServerState.tasks[doomed]!!.status == "active") }

        compose.onNode(hasSetTextAction()).performTextReplacement("123456")
        compose.tap("确认取消")
        compose.waitForMessage(messages, "任务已取消")
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("要取消的点赞任务")).fetchSemanticsNodes().isEmpty() }
        // A successful cancel marks the task deleted, and its card leaves the list.
        synchronized(ServerState) { assertTrue(ServerState.tasks[doomed]!!.deleted) }

        compose.tap("我接的")
        compose.waitForText("别人的投票任务")
        compose.tap("待审核")
        // The order was only accepted, so it is listed under 进行中 and not under 待审核.
        compose.waitForText("暂无接单记录")
        compose.tap("进行中")
        compose.waitForText("别人的投票任务")
    }
}
