/*
 * Runs the account flows through the app's repositories against the server in stub.server:
 * password and SMS login, password reset and change, rebinding the phone, profile edits, the pay
 * password, real-name certification, credit and notifications. Each test checks both what the
 * repository returns and what the server holds. Every test registers a fresh user and calls
 * repository methods with no explicit login, so it relies on the session TestUsers.register
 * leaves. The top-level helpers value, error and server are internal and are also used by other
 * tests in this package. value and error block until the flow completes and use only its last
 * result, so an earlier cached emission is skipped.
 */
package com.lanlarex.data

import com.lanlarex.data.model.CertStatusValue
import com.lanlarex.data.model.RealCertRequest
import com.lanlarex.data.repository.CertificationRepository
import com.lanlarex.data.repository.CreditRepository
import com.lanlarex.data.repository.NotificationRepository
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.testing.TestUsers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.CERT_PENDING
import stub.server.ServerState

/** The last result of a repository flow (after any cached one): its value, or its failure's message. */
internal fun <T> Flow<Result<T>>.value(): T = runBlocking { last().getOrThrow() }
/**
 * Returns null when the last result succeeded, so comparing it with an expected message fails the
 * assertion instead of throwing.
 */
internal fun <T> Flow<Result<T>>.error(): String? = runBlocking { last().exceptionOrNull()?.message }

/** Reads the stand-in server's state under its lock. */
internal fun <T> server(read: () -> T): T = synchronized(ServerState) { read() }

/** Issue 4: the account jobs through the app's repositories against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountApiTest {
    /**
     * This is a getter, so the repository is looked up from TestUsers.singleton on every use.
     */
    private val users get() = TestUsers.singleton(UserRepository::class.java)

    /**
     * The !! fails the test when the server recorded no code for that phone and purpose.
     */
    private fun sms(phone: String, purpose: String) = server { ServerState.lastSmsCode(phone, purpose) }!!

    @Test
    fun registerThenLogInByPassword() {
        val user = TestUsers.register()
        val login = users.login(user.username, "pass1234").value()
        assertEquals(user.id, server { ServerState.userByToken(login.token)!!.id })
        // One extra character in the password must produce the server's wrong-credentials message.
        assertEquals("用户名或密码错误", users.login(user.username, "pass12345").error())
    }

    @Test
    fun logInBySmsCodeAfterAWrongOne() {
        val user = TestUsers.register()
        users.sendSms(user.phone, "login").value()
        val code = sms(user.phone, "login")
        // Picks a code that surely differs from the real one: "000000", or "111111" when the real
        // code happens to be "000000".
        assertEquals("验证码错误", users.loginBySms(user.phone, if (code == "000000") "111111" else "000000").error())
        assertEquals(user.id, users.loginBySms(user.phone, code).value().userId)
    }

    @Test
    fun resetPasswordBySmsCode() {
        val user = TestUsers.register()
        users.sendSms(user.phone, "reset").value()
        users.resetPassword(user.phone, sms(user.phone, "reset"), "newpass99").value()
        // The new password must log in as the same user id.
        assertEquals(user.id, users.login(user.username, "newpass99").value().userId)
    }

    @Test
    fun changePassword() {
        val user = TestUsers.register()
        assertEquals("原密码错误", users.changePassword("wrong123", "newpass88").error())
        users.changePassword("pass1234", "newpass88").value()
        // user is the server's own record, so reading it under the lock shows the stored change.
        assertEquals("newpass88", server { user.password })
    }

    @Test
    fun changeBoundPhone() {
        val user = TestUsers.register()
        // Builds an 11-digit number from "138" plus nanoTime modulo 10^8, padded to 8 digits; for
        // example 12345 gives 13800012345, so reruns rarely collide.
        val phone = "138%08d".format(System.nanoTime() % 100_000_000)
        users.sendOldPhoneChangeCode().value()
        users.sendNewPhoneChangeCode(phone).value()
        // The old phone receives a "change_old" code and the new phone a "change_new" code, and
        // the confirmation needs both.
        users.confirmPhoneChange(phone, sms(user.phone, "change_old"), sms(phone, "change_new")).value()
        assertEquals(phone, server { user.phone })
    }

    @Test
    fun editProfile() {
        val user = TestUsers.register()
        val profile = users.updateProfile(nickname = "小蓝", city = "杭州", gender = "女").value()
        assertEquals(listOf("小蓝", "杭州", "女"), listOf(profile.nickname, profile.city, profile.gender))
        // The server stores gender as a number: "女" is kept as sex 2.
        assertEquals(listOf("小蓝", "杭州", 2), server { listOf(user.nickname, user.city, user.sex) })
    }

    @Test
    fun setAndChangePayPassword() {
        val user = TestUsers.register()
        // A new user starts with no pay password.
        assertFalse(users.checkPayPassword().value())
        users.setPayPassword("123456").value()
        assertTrue(users.checkPayPassword().value())
        assertEquals("原支付密码错误", users.changePayPassword("000000", "654321").error())
        users.changePayPassword("123456", "654321").value()
        assertEquals("654321", server { user.payPassword })
    }

    @Test
    fun realNameCertificationIsPending() {
        val user = TestUsers.register()
        val certs = TestUsers.singleton(CertificationRepository::class.java)
        certs.submitRealCert(RealCertRequest("张三", "110101199003071234", "http://f/1.jpg", "http://f/2.jpg")).value()
        assertEquals(CERT_PENDING, server { user.realCert.status })
        assertEquals(CertStatusValue.PENDING, certs.refreshCertStatus().value().realCertStatusValue)
        // A second submission while the first is pending is refused.
        assertEquals("实名认证正在审核中，请耐心等待", certs.submitRealCert(RealCertRequest("张三", "110101199003071234", "a", "b")).error())
    }

    @Test
    fun creditSummaryAndRecoveryTask() {
        val user = TestUsers.register()
        // The summary then reads 65, which means a new user starts at 80 (80 − 15); the study_rule
        // task raises it by 3, to 68.
        server { ServerState.addCredit(user, "violation", -15, 0, "违规扣分") }
        val credit = TestUsers.singleton(CreditRepository::class.java)
        assertEquals(65, credit.getCreditSummary(forceRefresh = true).value().totalScore)
        assertEquals(68, runBlocking { credit.executeRecovery("study_rule") }.getOrThrow().totalScore)
        // Running the same recovery task again is refused with a message, not counted twice.
        assertEquals("该修复任务已完成，请稍后再试", runBlocking { credit.executeRecovery("study_rule") }.exceptionOrNull()?.message)
        assertTrue(credit.getRecoveryTasks(forceRefresh = true).value().single { it.id == "study_rule" }.completed)

        // The first-time authorization award: a refused check is no award, and the next check asks again.
        server { ServerState.sessions.values.removeIf { it == user.id } }
        assertFalse(runBlocking { credit.isAuthAwardAvailable("alipay_auth") })
        TestUsers.login(user)
        // Once logged in again, the first check returns true and the next one returns false, so
        // the award is given once.
        assertTrue(runBlocking { credit.isAuthAwardAvailable("alipay_auth") })
        assertFalse(runBlocking { credit.isAuthAwardAvailable("alipay_auth") })
    }

    @Test
    fun notificationsMarkedRead() {
        val user = TestUsers.register()
        // Registration already left a welcome notice, so together with this one there are 2
        // unread.
        server { ServerState.notify(user.id, "wallet", "充值到账", "充值 ¥1.0 已到账", null) }
        val notices = TestUsers.singleton(NotificationRepository::class.java)
        val welcome = notices.getNotifications(forceRefresh = true).value().rows.single { it.title == "欢迎加入" }
        assertFalse(welcome.isRead)
        assertEquals(2, runBlocking { notices.getUnreadCount(forceRefresh = true) })
        assertTrue(runBlocking { notices.markAsRead(welcome.id) })
        assertEquals(1, runBlocking { notices.getUnreadCount(forceRefresh = true) })
        assertTrue(runBlocking { notices.markAllAsRead() })
        // markAllAsRead must mark every notice of this user on the server.
        assertTrue(server { ServerState.notices.filter { it.userId == user.id }.all { it.read } })
    }
}
