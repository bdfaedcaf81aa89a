/*
 * Checks that CustomerServiceScreen answers from local content: a quick-question chip, typed
 * questions matched to a topic, an unmatched question, and the transfer-to-person button. The
 * screen is set directly inside the theme with no user registered, and assertShown waits up to 5 s
 * for a reply containing the given text.
 */
package com.lanlarex.ui.common

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.ui.theme.LanlaRexMiuixTheme
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerServiceScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    @Before fun show() {
        compose.setContent { LanlaRexMiuixTheme { CustomerServiceScreen(onBack = {}) } }
        // Every test starts only once the notice that online and human service are unavailable is
        // showing.
        compose.onNodeWithText("目前在线智能客服和人工客服暂不可用", substring = true).assertExists()
    }

    private fun ask(question: String) {
        compose.onNodeWithText("请输入您的问题").performTextInput(question)
        compose.onNodeWithText("发送").performClick()
    }

    private fun assertShown(text: String) {
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun answersAQuickQuestionAndATypedOne() {
        compose.onNodeWithText("提现多久到账").performClick()
        assertShown("关于悬赏宝提现服务")
        // Two nodes: the chip itself and the same question echoed into the chat.
        compose.onAllNodesWithText("提现多久到账").assertCountEquals(2)

        ask("订单被驳回了，我要申诉")
        assertShown("关于接单任务纠纷与争议处理")
        // A question matching no known topic gets the fallback reply.
        ask("今天天气怎么样")
        assertShown("智能客服暂不可用，请稍后再试")
    }

    @Test
    fun aTransferToAPersonSaysNoneIsAvailable() {
        compose.onNodeWithText("转人工").performClick()
        assertShown("人工客服暂不可用，您可以继续查询本地常见问题。")
        compose.onNodeWithText("智能客服为您服务").assertExists()
    }
}
