/*
 * Robolectric tests for the wallet screens. They cover the balance and flow lists with type
 * filters and paging, the detail count and the security page. They also cover withdrawal with its
 * fee and cancel, a rejected withdrawal, recharge, bank cards and the three pay password flows.
 * Server amounts are whole cents: walletChange(user, 100, …) is ¥1, and a ¥50 withdrawal is
 * recorded as 5000. Tests set state through TestUsers and ServerState under its lock, then show
 * one screen with a shared RecordingNotifier. They check both the shown text and the server's
 * records.
 */
package com.lanlarex.ui.wallet

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import com.lanlarex.data.model.WithdrawRequest
import com.lanlarex.data.repository.WalletRepository
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ServerState
import stub.server.User

/**
 * A tall screen lets more of each list and form compose without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class WalletScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<HiltTestActivity>()

    /** What the screens told the user. */
    private val notifier = RecordingNotifier()

    /**
     * A getter, so each use queries the text fields currently on screen.
     */
    private val fields get() = compose.onAllNodes(hasSetTextAction())

    /** 22 task incomes of ¥1 (remarks 收入 #1 … #22), then a withdrawal of ¥5. */
    private fun userWithFlows(): User = TestUsers.register(balance = 30.0).also { user ->
        synchronized(ServerState) {
            (1..22).forEach { ServerState.walletChange(user, 100, "task_income", "任务收入", "收入 #$it", null) }
            // Minus 500 cents is the ¥5 withdrawal, leaving a balance of 30 + 22 − 5 = ¥47.
            ServerState.walletChange(user, -500, "withdraw", "提现", "提现到支付宝", null)
        }
    }

    @Test
    fun walletShowsBalanceFlowsByTypeAndMorePages() {
        userWithFlows()
        var opened = ""
        synchronized(ServerState) { // the server holds its answers: 支出 is picked while the first page loads
            compose.showScreen(notifier) {
                WalletScreen({}, { opened = "withdraw" }, { opened = "recharge" }, { opened = "security" }, { opened = "detail" })
            }
            // Clicked while the lock is still held, so the filter is chosen before the first page
            // arrives.
            compose.onNodeWithText("支出").performClick()
        }
        compose.waitForText("提现到支付宝")
        // With 支出 chosen, the incomes are absent.
        assertTrue(compose.onAllNodesWithText("收入 #22").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("全部").performClick()
        compose.waitForText("47.00") // 30 + 22 − 5
        compose.waitForText("提现到支付宝")
        // The first page holds 20 flows; the oldest ones come with the next page as the list ends.
        val list = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
        // With 23 flows and 20 per page, the three oldest incomes come only with the second page,
        // so the scroll is retried until 收入 #1 appears.
        compose.waitFor { runCatching { compose.onNode(list).performScrollToNode(hasText("收入 #1")) }.isSuccess }

        // Scrolls back up to the filter row before switching to 支出 again.
        compose.onNode(list).performScrollToNode(hasText("全部"))
        compose.onNodeWithText("支出").performClick()
        compose.waitFor { compose.onAllNodesWithText("收入 #22").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("提现到支付宝")
        compose.onNodeWithText("查看明细").performClick()
        // The detail link calls the fifth callback.
        assertTrue(opened == "detail")
    }

    @Test
    fun detailListCountsAndFiltersFlows() {
        userWithFlows()
        synchronized(ServerState) { // 支出 is picked while the first page loads
            compose.showScreen(notifier) { WalletDetailScreen(onBack = {}) }
            compose.onNodeWithText("支出").performClick()
        }
        // Only the withdrawal is an expense; all 23 flows appear under 全部 and the 22 incomes under
        // 收入.
        compose.waitForText("共 1 条")
        compose.onNodeWithText("全部").performClick()
        compose.waitForText("共 23 条")
        compose.onNodeWithText("收入").performClick()
        compose.waitForText("共 22 条")
        compose.waitForText("收入 #22")
        assertTrue(compose.onAllNodesWithText("提现到支付宝").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun securityPageListsTheSafeguardsAndReachesCustomerService() {
        var service = false
        compose.showScreen(notifier) { WalletSecurityScreen(onBack = {}, onCustomerService = { service = true }) }
        compose.onNodeWithText("资金安全保障中").assertExists()
        compose.onNodeWithText("短信验证").assertExists()
        compose.onNodeWithText("资金异常？联系客服").performClick()
        assertTrue(service)
    }

    @Test
    fun withdrawToAlipayWithPayPasswordThenCancelIt() {
        val user = TestUsers.register(payPassword = "123456", balance = 100.0)
        compose.showScreen(notifier) { WithdrawScreen({}, {}, {}) }
        compose.waitForText("100.00")
        compose.onNodeWithText("支付宝").performClick()
        // 200 exceeds the ¥100 balance, so the screen warns and disables the button.
        fields[0].performTextInput("200")
        fields[1].performTextInput("me@example.com")
        fields[2].performTextInput("张三")
        fields[3].performTextInput("123456")
        compose.waitForText("超出可提现余额")
        compose.onNodeWithText("申请提现").assertIsNotEnabled()

        fields[0].performTextReplacement("50")
        // The fee is 1% of 50, which is ¥0.50, leaving ¥49.50 to arrive.
        compose.waitForText("手续费（1%）¥0.50 · 实际到账 ¥49.50")
        compose.onNodeWithText("申请提现").performClick()
        compose.onNodeWithText("确认").performClick()
        compose.waitForText("审核中")
        compose.onNodeWithText("提现至支付宝 me@example.com").assertExists()
        val record = synchronized(ServerState) { ServerState.withdrawals.values.single { it.userId == user.id } }
        // 5000 cents requested, a 50-cent fee, pending status, and 5000 cents frozen on the user.
        assertEquals(listOf(5000L, 50L, "pending", 5000L), listOf(record.amount, record.fee, record.status, user.frozen))
        assertTrue("提现申请已提交，请等待审核" in notifier.messages)

        compose.onNodeWithText("取消提现").performClick()
        compose.onNodeWithText("确认取消").performClick()
        compose.waitForText("已取消")
        // Cancelling releases the frozen amount.
        synchronized(ServerState) { assertEquals(listOf("cancelled", 0L), listOf(record.status, user.frozen)) }
    }

    @Test
    fun rejectedWithdrawalShowsItsReason() {
        val user = TestUsers.register(payPassword = "123456", balance = 20.0)
        val request = WithdrawRequest("alipay", 10.0, alipayAccount = "a@example.com", alipayUserName = "李四", payPassword = "123456")
        // The withdrawal is applied through the repository before the screen opens, then rejected
        // on the server with a reason.
        runBlocking { TestUsers.singleton(WalletRepository::class.java).applyWithdraw(request).first().getOrThrow() }
        synchronized(ServerState) {
            ServerState.reviewWithdrawal(ServerState.withdrawals.values.single { it.userId == user.id }.id, false, "实名信息不符")
        }
        compose.showScreen(notifier) { WithdrawScreen({}, {}, {}) }
        compose.waitForText("已驳回")
        compose.onNodeWithText("查看原因").performClick()
        compose.waitForText("实名信息不符")
    }

    @Test
    fun rechargeCreatesTheOrderShowsItUnpaidAndTheBalanceOncePaid() {
        val user = TestUsers.register()
        compose.showScreen(notifier) { RechargeScreen({}, {}, {}) }
        compose.waitForText("当前余额 ¥0.00")
        fields[0].performTextInput("30")
        compose.onNodeWithText("立即充值").performClick()
        compose.waitFor { "已取消支付" in notifier.messages } // the payment SDK answers: left unpaid
        val order = synchronized(ServerState) { ServerState.recharges.values.single { it.userId == user.id } }
        // The order is created for 3000 cents and left pending.
        assertEquals(listOf(3000L, "pending"), listOf(order.amount, order.status))

        // Marks the order paid and credits it to the balance on the server.
        synchronized(ServerState) { ServerState.recharges[order.orderNo]!!.status = "paid"; ServerState.creditRecharge(order) }
        // Takes the activity back through STARTED to RESUMED, after which the screen shows the
        // credited balance.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.waitForText("当前余额 ¥30.00")
    }

    @Test
    fun bankCardsAddTwoSetTheDefaultDeleteOne() {
        compose.showScreen(notifier) { BankCardScreen(onBack = {}) }
        compose.onNodeWithText("添加银行卡").performClick()
        fields[0].performTextInput("招商银行")
        fields[1].performTextInput("6225 88")
        compose.onNodeWithText("确认添加").performClick()
        // A card number cut short is refused with a prompt to complete the form.
        assertTrue("请填写完整信息" in notifier.messages)
        fields[1].performTextReplacement("6225880012345678")
        compose.onNodeWithText("确认添加").performClick()
        compose.onNodeWithText("添加银行卡").performClick()
        fields[0].performTextInput("建设银行")
        fields[1].performTextInput("6217000011112222333")
        compose.onNodeWithText("确认添加").performClick()
        compose.waitForText("6217000011112222333")
        compose.onNodeWithText("6225880012345678").assertExists()

        compose.onNodeWithText("设为默认").performClick() // only the second card offers it
        // The first delete button removes the first card added.
        compose.onAllNodesWithText("删除")[0].performClick()
        compose.waitFor { compose.onAllNodesWithText("招商银行").fetchSemanticsNodes().isEmpty() }
        // The remaining card is the default, and no card offers 设为默认 any more.
        compose.onNodeWithText("默认").assertExists()
        assertTrue(compose.onAllNodesWithText("设为默认").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun payPasswordIsSet() {
        val user = TestUsers.register()
        var closed = false
        compose.showScreen(notifier) { PayPasswordScreen(onBack = { closed = true }) }
        compose.waitForText("设置6位数字支付密码")
        // The same first field takes the password and, after 下一步, its repeat.
        fields[0].performTextInput("135790")
        compose.onNodeWithText("下一步").performClick()
        fields[0].performTextInput("135790")
        compose.onNodeWithText("确认设置").performClick()
        compose.waitFor { closed }
        assertTrue("支付密码设置成功" in notifier.messages)
        assertEquals("135790", synchronized(ServerState) { user.payPassword })
    }

    @Test
    fun payPasswordIsChangedOnceWithAWrongOldOne() {
        val user = TestUsers.register(payPassword = "123456")
        var closed = false
        compose.showScreen(notifier) { PayPasswordScreen(onBack = { closed = true }) }
        compose.waitForText("验证原密码")
        fields[0].performTextInput("000000")
        fields[1].performTextInput("654321")
        fields[2].performTextInput("654321")
        compose.onNodeWithText("确认修改").performClick()
        // The wrong old password is reported and the screen stays open, so only the old-password
        // field is replaced.
        compose.waitFor { "原支付密码错误" in notifier.messages }
        fields[0].performTextReplacement("123456")
        compose.onNodeWithText("确认修改").performClick()
        compose.waitFor { closed }
        assertTrue("支付密码修改成功" in notifier.messages)
        assertEquals("654321", synchronized(ServerState) { user.payPassword })
    }

    @Test
    fun payPasswordIsResetWithAnSmsCode() {
        val user = TestUsers.register(payPassword = "123456")
        var closed = false
        compose.showScreen(notifier) { PayPasswordScreen(onBack = { closed = true }) }
        compose.waitForText("找回支付密码")
        compose.onNodeWithText("找回支付密码").performClick()
        compose.onNodeWithText("获取验证码").performClick()
        // Reads the latest code the server sent to the user's phone for resetting the pay
        // password; null until one is sent.
        val code = { synchronized(ServerState) { ServerState.lastSmsCode(user.phone, "reset_pay_password") } }
        compose.waitFor { code() != null }
        fields[0].performTextInput(if (code() == "111111") "222222" else "111111") // a mistyped code
        compose.onNodeWithText("验证").performClick()
        fields[0].performTextInput("246810")
        fields[1].performTextInput("246810")
        compose.onNodeWithText("确认重置").performClick()
        // Refused: back at the code, which is corrected; the new password is kept.
        compose.waitForText("验证")
        // Replaces the wrong code with the one the server sent.
        fields[0].performTextReplacement(code()!!)
        compose.onNodeWithText("验证").performClick()
        compose.onNodeWithText("确认重置").performClick()
        compose.waitFor { closed }
        assertTrue("支付密码重置成功" in notifier.messages)
        assertEquals("246810", synchronized(ServerState) { user.payPassword })
    }
}
