/*
 * Tests the notification screen's paging, category tabs, click-through and mark-all-read against
 * notices seeded on the stub server. The first test adds a notice between pages to shift the
 * server's offset, then checks that the view model's list still holds each id once. The second
 * test checks that each click passes the notice's type and related id on and marks the notice read
 * on the server.
 */
package com.lanlarex.ui.notification

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.ServerState
import stub.server.User

@RunWith(RobolectricTestRunner::class)
class NotificationScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    /** 25 notices, newest first: wallet, order_audited, task, 系统消息20..0, the welcome notice. */
    private fun userWithNotices(): User = TestUsers.register().also { user ->
        synchronized(ServerState) {
            // Twenty-one system notices titled 系统消息0 to 系统消息20, none with a related id.
            repeat(21) { ServerState.notify(user.id, "system", "系统消息$it", "第${it}条", null) }
            // The related ids 77 and 88 are what the click test expects the callback to receive.
            ServerState.notify(user.id, "task", "任务被接取", "有人接取了你的任务", 77)
            ServerState.notify(user.id, "order_audited", "提交已通过", "你的提交已通过", 88)
            ServerState.notify(user.id, "wallet", "赏金到账", "赏金已到账", 88)
        }
    }

    @Test
    fun pagesAndFiltersByCategory() {
        val user = userWithNotices()
        lateinit var viewModel: NotificationViewModel
        compose.showScreen {
            viewModel = hiltViewModel()
            NotificationScreen(onBack = {}, onNotificationClick = {}, viewModel = viewModel)
        }
        compose.waitForText("赏金到账", substring = true)
        // A notice arriving before page 2 shifts the server's offset: page 2 repeats page 1's last notice.
        synchronized(ServerState) { ServerState.notify(user.id, "task", "任务被放弃", "接单者放弃了任务", 77) }
        compose.onNodeWithText("系统").performClick() // in its middle, over which the idle refresh pill sat
        // The wallet notice vanishing shows that the 系统 filter has been applied.
        compose.waitFor { compose.onAllNodesWithText("赏金到账").fetchSemanticsNodes().isEmpty() }
        val list = compose.onNode(hasScrollToNodeAction())
        // Scrolling to 系统消息4 reaches the lower part of the list. Retrying the scroll until 欢迎加入,
        // the oldest notice, can be reached waits for the next page to load.
        list.performScrollToNode(hasText("系统消息4"))
        compose.waitFor { runCatching { list.performScrollToNode(hasText("欢迎加入")) }.isSuccess }
        // The notice that page 2 repeated must appear only once.
        viewModel.uiState.value.allNotifications.map { it.id }.let { assertEquals(it.distinct(), it) }

        compose.onNodeWithText("订单").performClick()
        // The 订单 tab shows order_audited notices, so the wallet notice and the system notices are
        // gone.
        compose.waitForText("提交已通过", substring = true)
        compose.onNodeWithText("赏金到账").assertDoesNotExist()
        compose.onNodeWithText("系统消息0").assertDoesNotExist()
        compose.onNodeWithText("钱包").performClick()
        compose.waitForText("赏金到账", substring = true)
        compose.onNodeWithText("提交已通过").assertDoesNotExist()
    }

    @Test
    fun clicksOpenTheirTargetAndMarkRead() {
        val user = userWithNotices()
        val opened = mutableListOf<Pair<String, Long?>>()
        val messages = compose.showScreen {
            NotificationScreen(onBack = {}, onNotificationClick = { opened += it.type to it.relatedId })
        }
        compose.waitForText("任务被接取", substring = true)
        listOf("任务被接取", "提交已通过", "赏金到账").forEach { compose.onNodeWithText(it).performClick() }
        // Each click marks its notice read on the server; three read notices means all three
        // clicks went through.
        compose.waitFor { synchronized(ServerState) { ServerState.notices.count { it.userId == user.id && it.read } == 3 } }
        assertEquals(listOf("task" to 77L, "order_audited" to 88L, "wallet" to 88L), opened)

        compose.onNodeWithText("全部已读").performClick()
        compose.waitFor { "已全部标记为已读" in messages.messages }
        // Every notice of the user, the welcome one included, ends up read.
        synchronized(ServerState) { assertTrue(ServerState.notices.filter { it.userId == user.id }.all { it.read }) }
    }
}
