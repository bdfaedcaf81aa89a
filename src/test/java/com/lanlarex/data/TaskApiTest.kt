/*
 * Runs the task and money flows through the repositories against the server in stub.server:
 * publishing, searching the task hall, accepting, submitting proof, auditing, cancelling,
 * withdrawal, recharge and disputes. Amounts are checked both as the app reports them (yuan as
 * Double) and as the server stores them: the Long values compared, such as frozen 1050 for ¥10.50,
 * are cents. The helpers publish and submittedOrder build the shared starting states. Repository
 * calls act as whichever user was registered or logged in last, so tests call TestUsers.login
 * before acting as an earlier user again.
 */
package com.lanlarex.data

import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.data.model.SubmitProofRequest
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.model.WithdrawRequest
import com.lanlarex.data.repository.DisputeRepository
import com.lanlarex.data.repository.RechargeRepository
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.data.repository.WalletRepository
import com.lanlarex.testing.TestUsers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.ServerState
import stub.server.User

/** Issue 5: the task and money jobs through the app's repositories against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TaskApiTest {
    /**
     * These are getters, so each use fetches the singleton repository again.
     */
    private val tasks get() = TestUsers.singleton(TaskRepository::class.java)
    private val wallet get() = TestUsers.singleton(WalletRepository::class.java)

    /** Publishes a one-place task of ¥10 (¥10.50 with the fee) as a new publisher holding ¥100. */
    private fun publish(title: String = "投票任务", provinceId: Long? = null): Pair<User, Long> {
        // The pay password "123456" set here is the one the publish request must repeat.
        val publisher = TestUsers.register(certified = true, payPassword = "123456", balance = 100.0)
        val task = tasks.publishTask(
            PublishTaskRequest(
                typeCode = "vote", title = title, description = "为作品投一票", rewardAmount = 10.0, needCount = 1,
                deadline = "2099-12-31", payPassword = "123456", provinceId = provinceId,
            )
        ).value()
        return publisher to task.taskId
    }

    /** A worker accepts a published task and submits proof: (publisher, worker, order). */
    private fun submittedOrder(): Triple<User, User, TaskOrder> {
        val (publisher, taskId) = publish()
        val worker = TestUsers.register(certified = true)
        // The worker, registered last, is the one who accepts.
        val order = tasks.acceptTask(taskId).value()
        tasks.submitProof(order.orderId, SubmitProofRequest("已投票", submitLink = "http://vote/1")).value()
        return Triple(publisher, worker, order)
    }

    @Test
    fun publishedTaskIsFoundInTheHallByKeywordAndRegion() {
        // A unique keyword keeps tasks published by other tests out of the search results.
        val keyword = "hall${System.nanoTime()}"
        val (publisher, taskId) = publish("投票 $keyword", provinceId = 330000)
        // Publishing freezes the reward plus fee: 10.0 + 0.5 = 10.5 yuan, stored as 1050 cents.
        assertEquals(1050L, server { publisher.frozen })
        val found = tasks.getTasks(keyword = keyword, provinceId = 330000, forceRefresh = true).value().rows
        assertEquals(listOf(taskId), found.map { it.taskId })
        // The same keyword in another province must find nothing.
        assertTrue(tasks.getTasks(keyword = keyword, provinceId = 110000, forceRefresh = true).value().rows.isEmpty())
    }

    @Test
    fun ownTaskIsRefusedAndAnApprovedProofPaysBothWallets() {
        val (publisher, taskId) = publish()
        // The publisher is still the current user, so accepting its own task is refused.
        assertEquals("不能接取自己发布的任务", tasks.acceptTask(taskId).error())
        val worker = TestUsers.register(certified = true)
        val order = tasks.acceptTask(taskId).value()
        tasks.submitProof(order.orderId, SubmitProofRequest("已投票", listOf("http://img/1.jpg"))).value()
        // Only the publisher can audit, so the test switches back to the publisher.
        TestUsers.login(publisher)
        tasks.auditOrder(order.orderId, approved = true).value()
        // The publisher pays 10.5 out of the frozen money: its balance becomes 100 − 10.5 = 89.5
        // and its frozen amount 0.
        assertEquals(listOf("task_payment" to -10.5), wallet.getWalletFlows(forceRefresh = true).value().rows.map { it.tradeType to it.tradeAmount })
        assertEquals(89.5 to 0.0, wallet.getWallet(forceRefresh = true).value().let { it.balance to it.frozenAmount })
        TestUsers.login(worker)
        // The worker gets the reward of 10.0 without the fee.
        assertEquals(listOf("task_income" to 10.0), wallet.getWalletFlows(forceRefresh = true).value().rows.map { it.tradeType to it.tradeAmount })
        assertEquals(10.0, wallet.getWallet(forceRefresh = true).value().balance, 0.0)
    }

    @Test
    fun rejectedProofKeepsItsReason() {
        val (publisher, worker, order) = submittedOrder()
        TestUsers.login(publisher)
        // A rejection with no reason is refused before anything changes.
        assertEquals("请填写驳回原因", tasks.auditOrder(order.orderId, approved = false).error())
        tasks.auditOrder(order.orderId, approved = false, rejectReason = "截图不清晰").value()
        TestUsers.login(worker)
        val rejected = tasks.getOrderDetail(order.orderId, forceRefresh = true).value()
        assertEquals("rejected" to "截图不清晰", rejected.status to rejected.rejectReason)
    }

    @Test
    fun cancelPublishedTaskGivesTheFrozenMoneyBack() {
        val (publisher, taskId) = publish()
        // A wrong pay password is refused; with the right one the task reports "deleted" and its
        // frozen 1050 cents are released.
        assertEquals("支付密码错误", tasks.cancelTask(taskId, "000000").error())
        assertEquals("deleted", tasks.cancelTask(taskId, "123456").value())
        assertEquals(0L, server { publisher.frozen })
    }

    @Test
    fun applyForAndCancelAWithdrawal() {
        val user = TestUsers.register(payPassword = "123456", balance = 100.0)
        fun apply(amount: Double) = wallet.applyWithdraw(WithdrawRequest("alipay", amount, alipayAccount = "a@pay.cn", alipayUserName = "张三", payPassword = "123456"))
        apply(60.0).value()
        // After the first 60 of 100, only 40 can be withdrawn, so a second 60 is refused.
        assertEquals("可提现余额不足", apply(60.0).error())
        val record = wallet.getWithdrawRecords(forceRefresh = true).value().rows.single()
        // The service fee is 0.6 on 60, which is 1%.
        assertEquals(Triple(60.0, 0.6, "pending"), Triple(record.applyAmount, record.serviceFee, record.status))
        assertTrue(wallet.cancelWithdraw(record.withdrawId).value())
        assertEquals("cancelled", wallet.getWithdrawRecords(forceRefresh = true).value().rows.single().status)
        // Cancelling returns the frozen 60 yuan, so the frozen amount is back at 0.
        assertEquals(0L, server { user.frozen })
    }

    @Test
    fun rechargeOrderStaysUnpaid() {
        val user = TestUsers.register()
        val recharge = TestUsers.singleton(RechargeRepository::class.java)
        val created = recharge.createRechargeOrder(20.0).value()
        // The payment string handed to the app embeds the order number.
        assertTrue(created.orderStr.contains(created.orderNo))
        val order = recharge.queryRechargeOrder(created.orderNo).value()
        assertEquals(Triple(20.0, "pending", "待支付"), Triple(order.amount, order.status, order.statusText))
        // An unpaid order adds nothing to the balance.
        assertEquals(0L, server { user.balance })
    }

    @Test
    fun disputeOnAnOrderIsListed() {
        val (_, _, order) = submittedOrder()
        val disputes = TestUsers.singleton(DisputeRepository::class.java)
        disputes.createDispute(order.orderId, "发布者迟迟不审核", "已提交三天", listOf("http://img/1.jpg", "http://img/2.jpg")).value()
        val listed = disputes.getDisputes(forceRefresh = true).value().rows.single()
        assertEquals(Triple(order.orderId, "发布者迟迟不审核", "pending"), Triple(listed.orderId, listed.reason, listed.status))
        // Both evidence images reach the server's dispute record.
        assertEquals(2, server { ServerState.disputes.getValue(listed.disputeId).evidenceImages.size })
    }
}
