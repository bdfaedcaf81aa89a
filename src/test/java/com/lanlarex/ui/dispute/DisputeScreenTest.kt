/*
 * Runs the dispute flow from the publisher's side. One user publishes a task, a second registers,
 * accepts it and submits proof, and the publisher logs back in to raise a dispute from
 * PublishedTaskManageScreen. The test checks the dispute stored in ServerState, then navigates to
 * DisputeScreen itself to see it listed. A two-route NavHost holds both screens so one composition
 * can show each in turn.
 */
package com.lanlarex.ui.dispute

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.ui.taskrecord.PublishedTaskManageScreen
import com.lanlarex.ui.taskrecord.accept
import com.lanlarex.ui.taskrecord.publish
import com.lanlarex.ui.taskrecord.submit
import com.lanlarex.ui.taskrecord.tap
import com.lanlarex.ui.taskrecord.waitForMessage
import com.lanlarex.ui.taskrecord.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
class DisputeScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    @Test
    fun raiseADisputeOnAnOrderAndSeeItInTheList() {
        val publisher = TestUsers.register(payPassword = "123456", balance = 50.0)
        val taskId = publish("收藏店铺任务")
        // Registering logs the app in as this second user, so the accept and submit below run as
        // the worker.
        TestUsers.register()
        val orderId = accept(taskId).also { submit(it, "收藏了但没截图") }
        // Logged back in as the publisher, so the management screen loads that user's task and its
        // submitted order.
        TestUsers.login(publisher)
        val messages = RecordingNotifier()
        lateinit var nav: NavHostController
        compose.showScreen(messages) {
            nav = rememberNavController()
            NavHost(nav, "manage") {
                // The three callbacks are no-ops; the test moves between screens only through nav.
                composable("manage") { PublishedTaskManageScreen(taskId, {}, {}, {}) }
                composable("dispute") { DisputeScreen(onBack = {}) }
            }
        }
        compose.waitForText("收藏了但没截图")
        compose.tap("发起争议")
        compose.waitForText("选择争议理由")
        compose.onNode(hasSetTextAction()).performTextInput("没截图")
        // With only this short description typed, 提交仲裁 must stay disabled.
        compose.onNodeWithText("提交仲裁").assertIsNotEnabled()
        // performTextInput appends, giving the full description asserted below.
        compose.onNode(hasSetTextAction()).performTextInput("，无法确认已收藏")
        compose.tap("提交仲裁")
        compose.waitForMessage(messages, "争议已提交，等待平台处理")
        synchronized(ServerState) {
            // single fails if the order has no dispute or more than one.
            val dispute = ServerState.disputes.values.single { it.orderId == orderId }
            // The test never picks a reason, so 凭证被拒 is the one the form starts with.
            assertEquals(listOf("凭证被拒", "没截图，无法确认已收藏"), listOf(dispute.reason, dispute.description))
        }

        // Navigation runs on the UI thread, where the NavHostController expects to be called.
        compose.runOnUiThread { nav.navigate("dispute") }
        compose.waitForText("争议理由：凭证被拒")
        // The listed dispute shows its reason and the 处理中 status.
        compose.waitForText("处理中")
    }
}
