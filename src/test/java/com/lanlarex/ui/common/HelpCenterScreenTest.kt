/*
 * Exercises HelpCenterScreen: its topic list, the contact panel, the online-service callback,
 * topic articles and keyword search. The contact values are not written into the test; they are
 * read from ServerState.seed.help and must appear on screen, so they come from the server. Items
 * further down are reached with scrollTo before they are tapped.
 */
package com.lanlarex.ui.common

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasScrollAction
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.ui.theme.LanlaRexMiuixTheme
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
class HelpCenterScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    /**
     * onNode demands exactly one scrollable node, so this fails if the screen ever has a second
     * scroll container.
     */
    private fun scrollTo(text: String) =
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    @Test
    fun showsTopicsAndTheServersContactInformation() {
        var openedChat = false
        compose.setContent { LanlaRexMiuixTheme { HelpCenterScreen(onBack = {}, onCustomerService = { openedChat = true }) } }
        compose.onNodeWithText("发布任务").assertExists()
        scrollTo("认证与安全")
        scrollTo("联系客服")
        compose.onNodeWithText("联系客服").performClick()
        // The expected phone, email and WeChat values are read from the server's seed under its
        // lock.
        val help = synchronized(ServerState) { ServerState.seed.help }
        for (key in listOf("phone", "email", "wechat")) {
            val value = help[key].asString
            // Waits up to 10 s for each value, since the panel fills in from the server after it
            // opens.
            compose.waitUntil(10_000) {
                compose.onAllNodes(hasText(value, substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
        }
        scrollTo("在线客服")
        compose.onNodeWithText("在线客服").performClick()
        // The tap on 在线客服 must reach onCustomerService, which sets the flag.
        assertTrue(openedChat)
    }

    @Test
    fun aTopicOpensItsArticlesAndASearchFindsOne() {
        compose.setContent { LanlaRexMiuixTheme { HelpCenterScreen(onBack = {}, onCustomerService = {}) } }
        scrollTo("充值、提现与资金流水")
        compose.onNodeWithText("充值、提现与资金流水").performClick()
        scrollTo("忘记支付密码怎么办？")
        compose.onNodeWithText("忘记支付密码怎么办？").performClick()
        compose.onNodeWithText("通过短信验证码重置", substring = true).assertExists()
        // The first back leaves the article, and the second leaves the topic for the main list.
        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithContentDescription("返回").performClick()

        // The field is found by its placeholder now, and at the later search by the text it then
        // holds.
        compose.onNodeWithText("搜索问题，如：提现").performTextReplacement("凭证被驳回")
        scrollTo("凭证被驳回怎么办？")
        compose.onNodeWithText("凭证被驳回怎么办？").performClick()
        compose.onNodeWithText("修改后重新提交", substring = true).assertExists()
        compose.onNodeWithContentDescription("返回").performClick()

        compose.onNodeWithText("凭证被驳回").performTextReplacement("量子纠缠")
        // A query that matches nothing must produce the no-results row; scrollTo fails if it is
        // absent.
        scrollTo("没有找到相关问题")
    }
}
