package com.lanlarex.ui.credit

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ServerState

/** A tall screen, so that the whole list is composed without scrolling. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class CreditCenterScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()
    private val notifier = RecordingNotifier()
    private val routes = mutableListOf<String>()

    private fun show() = compose.showScreen(notifier) { CreditCenterScreen(onBack = {}, onNavigate = { routes += it }) }

    private fun recoveryButton(title: String) = compose.onNode(hasText("去修复") and hasAnySibling(hasText(title)))

    @Test
    fun showsScoreLevelPermissionsAndRecordsFromTheServer() {
        val user = TestUsers.register()
        synchronized(ServerState) { ServerState.addCredit(user, "violation", -15, 0, "违规扣分") }
        show()
        compose.waitForText("65")
        compose.onNodeWithText("待提升").assertExists()
        compose.onNodeWithText("信用待提升，无法发布任务").assertExists()
        // Below 70 publishing is closed with its reason; accepting stays open.
        compose.onNode(hasText("发布任务") and hasText("受限")).assertExists()
        compose.onNodeWithText("信用分低于70分（当前65分），无法发布任务。完成信用修复任务可恢复信用分。").assertExists()
        compose.onNode(hasText("接单") and hasText("可用")).assertExists()
        compose.waitForText("违规扣分") // the records arrive apart from the score
        compose.onNodeWithText("-15").assertExists()
    }

    @Test
    fun anImproveActionOpensItsRouteUnlessDone() {
        TestUsers.register(payPassword = "123456")
        show()
        // The cached summary shows first; the server's answer marks the pay password done.
        compose.waitFor { compose.onAllNodes(hasText("设置支付密码") and hasText("已完成")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("设置支付密码").performClick()
        compose.onNodeWithText("完成实名认证  +5分").performClick()
        assertEquals(listOf("certification"), routes)
    }

    @Test
    fun aRecoveryTaskRaisesTheScoreAndARefusedOneSaysWhy() {
        val user = TestUsers.register()
        show()
        compose.waitForText("学习平台规则")
        // The profile is incomplete: the platform refuses and the score stays.
        recoveryButton("完善个人资料").performClick()
        compose.waitFor { "请先补充头像、昵称、性别和城市" in notifier.messages }
        recoveryButton("学习平台规则").performClick()
        compose.waitForText("83")
        // The records and the recovery tasks arrive apart from the score.
        compose.waitForText("+3")
        compose.waitFor { compose.onAllNodes(hasText("已完成") and hasAnySibling(hasText("学习平台规则"))).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf(80 to 83), synchronized(ServerState) { user.credit.map { it.beforeScore to it.afterScore } })
    }
}
