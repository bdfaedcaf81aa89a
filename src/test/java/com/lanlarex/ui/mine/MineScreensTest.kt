/*
 * Compose tests for the Mine screen and the personal home screen, run against the stub server. The
 * first test checks that the header shows the server's nickname and balance and that each entry
 * fires its own callback in order. It also checks that resuming the activity reloads the profile.
 * The other tests edit the profile through its text fields and upload an avatar picked through a
 * content URI that Robolectric's shadow content resolver serves.
 */
package com.lanlarex.ui.mine

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    @Test
    fun mineShowsProfileOpensEachEntryAndRefreshesOnResume() {
        // A balance of 12.5 is expected to show as ¥12.50, with two decimals.
        val user = TestUsers.register(balance = 12.5)
        synchronized(ServerState) { user.nickname = "小蓝" }
        // Each callback appends its route name, so the list records both which entries fired and
        // in what order.
        val opened = mutableListOf<String>()
        compose.showScreen {
            MineScreen(
                onLoginClick = { opened += "login" }, onRegisterClick = { opened += "register" },
                onBalanceClick = { opened += "wallet" }, onTaskRecordClick = { opened += "task_record/$it" },
                onNotificationClick = { opened += "notifications" }, onCertificationClick = { opened += "certification" },
                onDisputeClick = { opened += "dispute" }, onHelpClick = { opened += "help" },
                onSettingsClick = { opened += "settings" }, onPersonalHomeClick = { opened += "personal_home" },
                onCreditCenterClick = { opened += "credit_center" },
            )
        }
        compose.waitForText("小蓝", substring = true)
        compose.onNodeWithText("¥12.50").assertExists()
        // The masked phone keeps the first three and last four digits, so 13712345678 shows as
        // 137****5678. Tapping it opens the personal home, the first entry recorded.
        compose.onNodeWithText(user.phone.take(3) + "****" + user.phone.takeLast(4)).performClick()
        listOf("我发布的任务", "我接的任务", "消息通知", "我的钱包", "实名认证", "信用中心", "争议处理", "帮助中心", "设置").forEach {
            // Scrolls the list until the entry is composed and in view, so entries below the fold
            // can be clicked.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it))
            compose.onNodeWithText(it).performClick()
        }
        // The two task-record entries reach a single callback with published or accepted, hence
        // the task_record/ names.
        assertEquals(
            listOf("personal_home", "task_record/published", "task_record/accepted", "notifications", "wallet",
                "certification", "credit_center", "dispute", "help", "settings"),
            opened,
        )

        // The nickname changes on the server while the screen still holds the old one.
        synchronized(ServerState) { user.nickname = "小蓝二号" }
        // Moving the activity down to CREATED and back to RESUMED takes it through a stop and a
        // resume, and the screen reloads on that resume.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // The entry clicks left the list scrolled down; index 0 brings the header back into view.
        compose.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        compose.waitForText("小蓝二号", substring = true)
    }

    @Test
    fun personalHomeSavesEditedProfileAfterABadEmail() {
        val user = TestUsers.register()
        // showScreen returns an object whose messages list collects what the screen posts.
        val messages = compose.showScreen { PersonalHomeScreen(onBack = {}) }
        compose.waitForText(user.phone, substring = true)
        // The fields are used by position: 0 is the nickname, 1 the email, 2 the city.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextClearance()
        fields[0].performTextInput("新昵称")
        fields[1].performTextInput("bad-mail")
        fields[2].performTextInput("杭州")
        compose.onNodeWithText("女").performClick()
        compose.onNodeWithText("保存资料").performScrollTo().performClick()
        // The malformed email stops the save and raises this message.
        compose.waitFor { "请输入正确的邮箱地址" in messages.messages }

        // Only the email is corrected; the nickname, city and gender keep their edits for the
        // second save.
        fields[1].performTextClearance()
        fields[1].performTextInput("me@mail.example")
        compose.onNodeWithText("保存资料").performScrollTo().performClick()
        compose.waitFor { "资料已保存" in messages.messages }
        synchronized(ServerState) {
            // All four edits from the form are on the server after the second save.
            assertEquals(listOf("新昵称", "me@mail.example", "杭州", "女"), listOf(user.nickname, user.email, user.city, user.gender))
        }
    }

    @Test
    fun personalHomeUploadsThePickedAvatar() {
        val user = TestUsers.register()
        // Encodes a blank 64×64 ARGB bitmap as PNG, which gives real image bytes to upload.
        val image = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val picked = Uri.parse("content://com.lanlarex.test.picker/avatar.png")
        // The shadow resolver hands these bytes to whoever opens the picked URI.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver)
            .registerInputStream(picked, ByteArrayInputStream(image))
        lateinit var viewModel: PersonalHomeViewModel
        // The view model is captured so the test can call uploadAndSetAvatar directly later.
        val messages = compose.showScreen { PersonalHomeScreen(onBack = {}, viewModel = hiltViewModel<PersonalHomeViewModel>().also { viewModel = it }) }
        compose.waitForText(user.phone, substring = true)

        compose.onNodeWithContentDescription("头像").performClick()
        val activity = shadowOf(compose.activity)
        val request = activity.peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // The picker's result is delivered on the idle main thread, with the picked URI as the
        // result's data.
        compose.runOnIdle { activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked)) }

        compose.waitFor { synchronized(ServerState) { user.avatar.isNotEmpty() } }
        synchronized(ServerState) {
            // The newest upload is the avatar, and the stored URL ends in that upload's id and
            // file name.
            val upload = ServerState.uploads.values.last()
            assertTrue(user.avatar.endsWith("/${upload.id}/${upload.name}"))
            assertTrue(upload.bytes.isNotEmpty())
        }
        compose.waitForText("点击更换头像", substring = true)

        // A picked file that can no longer be read: the saved avatar shows again instead of the pick.
        val saved = viewModel.uiState.value.avatar.substringBefore("?")
        viewModel.uploadAndSetAvatar("content://com.lanlarex.test.picker/gone.png") // as the picker hands it on
        // The failed read shows up as the first message the screen posts.
        compose.waitFor { messages.messages.isNotEmpty() }
        assertEquals(saved, viewModel.uiState.value.avatar.substringBefore("?"))
    }
}
