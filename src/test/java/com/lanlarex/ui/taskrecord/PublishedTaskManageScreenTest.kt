/*
 * Robolectric test of a publisher reviewing submissions. Two workers accept and submit on a task
 * with two places. The publisher, logged back in, approves one submission from the manage screen
 * and rejects the other with a reason. The NavHost routes from the manage list to an audit screen
 * by order id, and the audit screen pops back when done. The final state of both orders is checked
 * in ServerState.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
class PublishedTaskManageScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    @Test
    fun approveOneSubmissionAndRejectAnotherWithAReason() {
        val publisher = TestUsers.register(payPassword = "123456", balance = 50.0)
        // needCount = 2 gives the task two places, so both workers can accept it.
        val taskId = publish("关注公众号任务", needCount = 2)
        // Each registration logs that worker in before accepting and submitting; first and second
        // hold the order ids.
        val first = TestUsers.register().let { accept(taskId).also { submit(it, "先交的关注截图") } }
        val second = TestUsers.register().let { accept(taskId).also { submit(it, "后交的关注截图") } }
        // Logs the publisher back in so the screen loads their task and its submissions.
        TestUsers.login(publisher)
        val messages = RecordingNotifier()
        compose.showScreen(messages) {
            val nav = rememberNavController()
            NavHost(nav, "manage") {
                composable("manage") { PublishedTaskManageScreen(taskId, {}, {}, { nav.navigate("audit/$it") }) }
                composable("audit/{orderId}") {
                    OrderAuditScreen(it.arguments!!.getString("orderId")!!.toLong(), taskId, { nav.popBackStack() })
                }
            }
        }
        compose.waitForText("先交的关注截图")
        compose.waitForText("后交的关注截图")

        // The first audit button opens the later submission, as the following waits show.
        compose.onAllNodesWithText("审核凭证").onFirst().performClick()
        compose.waitForText("任务要求：上传点赞截图")
        compose.waitForText("后交的关注截图")
        // Rejecting with no reason is refused, while approving goes through.
        compose.tap("驳回")
        compose.waitForMessage(messages, "请填写驳回原因")
        compose.tap("通过")
        compose.waitForMessage(messages, "审核已通过")

        // With one submission approved, a single audit button remains.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("审核凭证").fetchSemanticsNodes().size == 1 }
        compose.tap("审核凭证")
        compose.waitForText("先交的关注截图")
        compose.waitFor(hasSetTextAction())
        compose.onNode(hasSetTextAction()).performTextInput("截图里看不到关注状态")
        compose.tap("驳回")
        compose.waitForMessage(messages, "已驳回")
        compose.waitForText("驳回原因：截图里看不到关注状态")

        synchronized(ServerState) {
            assertEquals("approved", ServerState.orders[second]!!.status)
            assertEquals("rejected", ServerState.orders[first]!!.status)
            assertEquals("截图里看不到关注状态", ServerState.orders[first]!!.rejectReason)
        }
    }
}
