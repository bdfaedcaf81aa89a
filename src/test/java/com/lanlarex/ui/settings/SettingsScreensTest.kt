/*
 * Robolectric UI tests for the settings screens. Each test registers a user through TestUsers,
 * shows one composable with showScreen and taps nodes by their visible labels. It then checks both
 * what the screen reported, through the messages list that showScreen returns, and the server's
 * records in ServerState. Every read or write of ServerState here happens inside
 * synchronized(ServerState). Waits go through waitFor or waitForText, which poll until the
 * condition holds. The update test changes ServerState.latestVersion and puts it back in a finally
 * block.
 */
package com.lanlarex.ui.settings

import android.app.DownloadManager
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    /**
     * Shows SettingsScreen with no-op navigation callbacks except onLogout, and returns
     * showScreen's result so a test can read the messages the screen reported.
     */
    private fun settings(onLogout: () -> Unit = {}) = compose.showScreen {
        SettingsScreen(
            onBack = {}, onChangePassword = {}, onBindPhone = {}, onManagePayPassword = {},
            onLogout = onLogout, onUserAgreement = {}, onPrivacyPolicy = {},
        )
    }

    @Test
    fun logoutEndsTheSessionOnBothSides() {
        TestUsers.register()
        val tokenManager = TestUsers.singleton(TokenManager::class.java)
        // Read before logging out, because afterwards the local login is expected to be gone and
        // the server's session set is searched for this exact token.
        val token = tokenManager.getTokenSync()!!
        var loggedOut = false
        settings(onLogout = { loggedOut = true })
        // The label is awaited before scrolling, so the click does not run before the row has
        // composed.
        compose.waitForText("退出登录", substring = true)
        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        compose.waitFor { loggedOut }
        assertFalse(tokenManager.isLoggedInSync())
        // Logout must also end the session on the server: the token that was valid before must no
        // longer be among ServerState.sessions.
        synchronized(ServerState) { assertFalse(token in ServerState.sessions) }
    }

    @Test
    fun changePasswordAfterAMismatchedConfirmation() {
        val user = TestUsers.register()
        var back = false
        val messages = compose.showScreen { ChangePasswordScreen(onBack = { back = true }) }
        val fields = compose.onAllNodes(hasSetTextAction())
        // The three text fields are, in order, the current password, the new one and its
        // confirmation; the confirmation differs in its last character, so the screen must report
        // the mismatch and stay open.
        fields[0].performTextInput("pass1234")
        fields[1].performTextInput("newpass99")
        fields[2].performTextInput("newpass98")
        compose.onNodeWithText("确认修改").performClick()
        compose.waitFor { "两次输入的新密码不一致" in messages.messages }
        assertFalse(back)

        // Only the confirmation is retyped; the first two fields keep their text, so the second
        // submit sends newpass99 as both the new password and its confirmation.
        fields[2].performTextClearance()
        fields[2].performTextInput("newpass99")
        compose.onNodeWithText("确认修改").performClick()
        compose.waitFor { back }
        assertEquals("密码修改成功", messages.messages.last())
        // The server's user record now holds the new password.
        synchronized(ServerState) { assertEquals("newpass99", user.password) }
    }

    @Test
    fun bindPhoneChangesThroughBothCodes() {
        val user = TestUsers.register()
        // Refreshing the profile loads the registered phone number, which the screen then shows
        // masked.
        runBlocking { TestUsers.singleton(UserRepository::class.java).forceRefreshUserProfile() }
        // Keeps the last eight digits behind a 138 prefix; for 15912345678 the new number is
        // 13812345678.
        val newPhone = "138" + user.phone.takeLast(8)
        var back = false
        val messages = compose.showScreen { BindPhoneScreen(onBack = { back = true }) }
        // The masked form keeps the first three and last four digits, e.g. 159****5678.
        compose.waitForText(user.phone.take(3) + "****" + user.phone.takeLast(4), substring = true)
        // The first code button belongs to the old phone; ServerState records each sent code under
        // the phone and a purpose, here change_old.
        compose.onAllNodesWithText("获取验证码")[0].performClick()
        compose.waitFor { synchronized(ServerState) { ServerState.lastSmsCode(user.phone, "change_old") != null } }
        val oldCode = synchronized(ServerState) { ServerState.lastSmsCode(user.phone, "change_old")!! }
        val fields = compose.onAllNodes(hasSetTextAction())
        // Whichever of 000000 and 111111 differs from the real code is typed, so this old code is
        // always wrong.
        fields[0].performTextInput(if (oldCode == "000000") "111111" else "000000")
        fields[1].performTextInput(newPhone)
        // onNodeWithText needs exactly one match, so at this point a single button carries this
        // label.
        compose.onNodeWithText("获取验证码").performScrollTo().performClick()
        compose.waitFor { synchronized(ServerState) { ServerState.lastSmsCode(newPhone, "change_new") != null } }
        fields[2].performTextInput(synchronized(ServerState) { ServerState.lastSmsCode(newPhone, "change_new")!! })
        val list = compose.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("确认换绑"))
        compose.onNodeWithText("确认换绑").performClick()
        // The server refuses the wrong old code and the screen stays open.
        compose.waitFor { "验证码错误" in messages.messages }

        // Scrolls back to the top so the first field can be edited; the new phone and its code
        // stay entered.
        list.performScrollToIndex(0)
        fields[0].performTextClearance()
        fields[0].performTextInput(oldCode)
        list.performScrollToNode(hasText("确认换绑"))
        compose.onNodeWithText("确认换绑").performClick()
        compose.waitFor { back }
        assertEquals("手机号换绑成功", messages.messages.last())
        // The server record now carries the new number.
        synchronized(ServerState) { assertEquals(newPhone, user.phone) }
    }

    @Test
    fun agreementAndPrivacyPolicyShowTheirText() {
        compose.showScreen {
            // A local page index shows the agreement first; its back callback switches to the
            // privacy policy, so one back tap moves between the two.
            var page by remember { mutableIntStateOf(0) }
            if (page == 0) UserAgreementScreen(onBack = { page = 1 }) else PrivacyPolicyScreen(onBack = {})
        }
        compose.onNodeWithText("玄赏宝用户协议").assertExists()
        // Scrolling to the last section heading shows the text is composed through to its end.
        compose.onNodeWithText("七、生效时间").performScrollTo()
        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithText("悬赏宝隐私政策").assertExists()
        compose.onNodeWithText("八、联系我们").performScrollTo()
    }

    @Test
    fun updateCheckAgainstTheServersLatestVersion() {
        TestUsers.register()
        // Saved so the finally block can restore the previous latest version for other tests.
        val current = synchronized(ServerState) { ServerState.latestVersion }
        try {
            val messages = settings()
            compose.onNodeWithText("检查更新").performScrollTo().performClick()
            compose.waitFor { "已是最新版本" in messages.messages }

            Thread.sleep(600) // the row takes no second tap within 500 ms
            // Publishes 1.1.0 with its release note on the server, so the next check finds a newer
            // version.
            synchronized(ServerState) { ServerState.releaseVersion("1.1.0", 9, "修复若干问题", false, ByteArray(16)) }
            compose.onNodeWithText("检查更新").performScrollTo().performClick()
            compose.waitForText("发现新版本 v1.1.0", substring = true)
            compose.onNodeWithText("修复若干问题").assertExists()
            compose.onNodeWithText("稍后再说").assertExists() // a normal update may wait
            val downloads = compose.activity.getSystemService(DownloadManager::class.java)!!
            // Reads the id in the first row of an unfiltered query, which is the download the
            // screen enqueued.
            val download = {
                downloads.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
            }
            compose.onNodeWithText("立即更新").performClick()
            compose.waitForText("下载中...", substring = true)
            // Removed from its notification: the update is offered again.
            downloads.remove(download())
            compose.waitForText("立即更新")
            compose.onNodeWithText("立即更新").performClick()
            compose.waitForText("下载中...", substring = true)
            // Read after the second tap, so it names the download that replaced the removed one.
            val downloadId = download()
            // The test sends the completion broadcast itself, limited to the app's package and
            // carrying the download id.
            compose.activity.applicationContext.sendBroadcast(
                Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(compose.activity.packageName)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId)
            )
            // Once the download is reported complete, the screen offers installation.
            compose.waitForText("立即安装", substring = true)
        } finally {
            synchronized(ServerState) { ServerState.latestVersion = current }
        }
    }
}
