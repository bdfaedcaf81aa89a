/*
 * Compose tests for the login, SMS login, registration, forgotten-password and one-tap flows, run
 * against the in-process stub server. Each test hosts a screen with the recording notifier, types
 * into fields found by placeholder, taps buttons by text and waits for notifier messages.
 * Afterwards it reads the server's record of the user while holding the ServerState lock. The done
 * flag carries the screens' success callbacks to the assertions.
 */
package com.lanlarex.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanlarex.data.local.TokenManager
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.theme.LanlaRexMiuixTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone-sized window: the login card does not scroll
class LoginScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()
    /**
     * Set only by onLoginSuccess or onSuccess; assertLoggedInAs and the reset test wait for it.
     */
    private var done = false

    private val notifier = RecordingNotifier()

    /** Hosts a screen with the notifier that takes the messages the app's toast host would show. */
    private fun show(screen: @Composable () -> Unit) = compose.setContent {
        // The theme sits inside the notifier provider, so the hosted screen sees both.
        CompositionLocalProvider(LocalMessageNotifier provides notifier) { LanlaRexMiuixTheme { screen() } }
    }

    private fun showLogin() = show { LoginScreen(onBack = {}, onLoginSuccess = { done = true }) }

    /** Waits, idling the main looper between checks: the app's DataStore and Room writes resume there. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(20_000) { compose.waitForIdle(); condition() }

    private fun waitFor(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForMessage(message: String) = await { message in notifier.messages }

    /** Taps [text]; a second tap on the same button waits out its 500 ms debounce (stableClickable). */
    private fun tap(text: String, again: Boolean = false) {
        if (again) Thread.sleep(600)
        compose.onNodeWithText(text).performClick()
    }

    private fun type(placeholder: String, value: String) = compose.onNodeWithText(placeholder).performTextInput(value)

    /** A registered account, the app logged out again. */
    private fun account() = TestUsers.register().also { runBlocking { TestUsers.singleton(TokenManager::class.java).clearAuth() } }

    /**
     * Reads, under the server's lock, the last code the stub server sent for this phone and
     * purpose; !! fails the test if none was sent.
     */
    private fun smsCode(phone: String, purpose: String) = synchronized(ServerState) { ServerState.lastSmsCode(phone, purpose)!! }

    /** The app now holds a server session of the user with this phone. */
    private fun assertLoggedInAs(phone: String) {
        await { done }
        val token = TestUsers.singleton(TokenManager::class.java).getTokenSync()
        // The server maps the token the app stored to its user; an unknown token gives null, which
        // fails the comparison.
        assertEquals(phone, synchronized(ServerState) { ServerState.userByToken(token)?.phone })
    }

    @Test
    fun passwordLoginAfterAWrongPassword() {
        val user = account()
        showLogin()
        type("请输入账号", user.username)
        type("请输入密码", "wrong-pass")
        tap("立即登录")
        waitForMessage("用户名或密码错误")
        assertFalse(done)
        // Index 1 is the second text field, the password; replacement clears the wrong password
        // before the right one goes in.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(user.password)
        tap("立即登录", again = true)
        assertLoggedInAs(user.phone)
    }

    @Test
    fun smsLoginWithCountdownAfterAnEmptyPhone() {
        val user = account()
        showLogin()
        tap("验证码登录")
        // The phone field is still empty, so this tap is answered with the validation message.
        tap("获取验证码")
        waitForMessage("请输入正确的手机号")
        type("请输入手机号", user.phone)
        tap("获取验证码", again = true)
        waitForMessage("验证码已发送")
        // The countdown label shows once the code has been sent.
        waitFor("60s")
        type("请输入验证码", smsCode(user.phone, "login"))
        tap("登录")
        assertLoggedInAs(user.phone)
    }

    @Test
    fun registerWithTheSmsStepAfterAWrongCode() {
        // The number is 137 plus the last eight digits of nanoTime, zero-padded: 12345678 gives
        // 13712345678, a number unlikely to be registered already.
        val phone = "137%08d".format(System.nanoTime() % 100_000_000)
        showLogin()
        // The leading space is part of the link's text and keeps it apart from the 立即注册 submit
        // button tapped later.
        tap(" 立即注册")
        type("请输入手机号", phone)
        tap("获取验证码")
        waitForMessage("验证码已发送")
        val code = smsCode(phone, "register")
        // Each digit moves up by one and 9 wraps to 0: 459 becomes 560, so no digit matches the
        // real code.
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        type("请输入验证码", wrong)
        type("请设置密码", "pass5678")
        type("昵称（选填）", "小蓝")
        tap("立即注册")
        waitForMessage("验证码错误")
        // The code field is found by the wrong code it now holds.
        compose.onNodeWithText(wrong).performTextReplacement(code)
        tap("立即注册", again = true)
        assertLoggedInAs(phone)
        synchronized(ServerState) {
            val user = ServerState.userByPhone(phone)!!
            // The server stores the phone as the username, together with the password and the
            // optional nickname that were set.
            assertEquals(listOf(phone, "pass5678", "小蓝"), listOf(user.username, user.password, user.nickname))
        }
    }

    @Test
    fun resetForgottenPasswordAfterPasswordsThatDiffer() {
        val user = TestUsers.register()
        show { ForgotPasswordScreen(onBack = {}, onSuccess = { done = true }) }
        type("请输入手机号", user.phone)
        tap("获取验证码")
        waitForMessage("验证码已发送")
        type("请输入验证码", smsCode(user.phone, "reset"))
        type("请设置新密码（6-20位）", "newpass1")
        type("请再次输入新密码", "newpass2")
        tap("重置密码")
        waitForMessage("两次密码不一致")
        // Index 3 is the fourth text field, the repeated password, which comes after phone, code
        // and new password.
        compose.onAllNodes(hasSetTextAction())[3].performTextReplacement("newpass1")
        tap("重置密码", again = true)
        waitForMessage("密码重置成功，请使用新密码登录")
        await { done }
        // The server changes this same User object, so it is read under its lock.
        assertEquals("newpass1", synchronized(ServerState) { user.password })
    }

    @Test
    fun oneTapLoginEndsInTheStandInsAnswer() {
        showLogin()
        val sdk = TestUsers.singleton(FusionAuthSdkManager::class.java)
        // The one-tap button is tapped only after the app's own SDK manager singleton has
        // initialized.
        await { sdk.state.value == FusionInitState.READY }
        tap("本机号码一键登录")
        // The SDK's failed verification ends as this message, and done stays false.
        waitForMessage("一键登录校验未通过，请使用其他登录方式")
        assertFalse(done)
        // The fallback link switches to the SMS form, which is recognised by its 获取验证码 button.
        compose.onNodeWithText("手机号快捷登录").performClick()
        waitFor("获取验证码")
    }
}
