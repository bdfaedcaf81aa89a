/*
 * Compose tests for the task publishing screen, run against the stub server. The main test fills
 * the form, picks a region, blocks takers from the same province and attaches two gallery images.
 * It fails once on the pay password and then publishes, and checks the stored task, the frozen
 * funds and the task hall. Two tests check the form's messages for a short title and for too
 * little balance, and the last walks through the login, certification and pay-password gates. The
 * published flag and the recording notifier carry the screen's callbacks and messages to the
 * assertions.
 */
package com.lanlarex.ui.publish

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.ui.theme.LanlaRexMiuixTheme
import java.io.ByteArrayInputStream
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.ServerState
import stub.server.User

@RunWith(RobolectricTestRunner::class)
class PublishTaskScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    private var published = false

    private val notifier = RecordingNotifier()

    /**
     * All gates are passed here: the user is logged in, certified and has a pay password, so the
     * form itself shows.
     */
    private fun show() = compose.showScreen(notifier) {
        PublishTaskScreen(
            onPublished = { published = true }, onNotificationClick = {}, isLoggedIn = true, onLoginClick = {},
            hasCertification = true, hasPayPassword = true, onRefreshCert = { true }, onCertClick = {},
            onSetPayPassword = {},
        )
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** Opens a region menu once its list has loaded, then picks [option]. */
    private fun pick(field: String, option: String) {
        // A region field stays disabled until its list has loaded, so waiting until it is enabled
        // avoids opening an empty menu.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(field) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        click(field)
        click(option)
    }

    private fun type(placeholder: String, text: String) =
        compose.onNodeWithText(placeholder).performScrollTo().performTextInput(text)

    /** Type, text fields, deadline (tomorrow) and the pay password. */
    private fun fillForm(title: String, reward: String, count: String, payPassword: String = "123456") {
        // The task types load from the server; 下载 appearing means they are there, and clicking it
        // picks that type.
        waitForText("下载")
        click("下载")
        type("任务标题", title)
        type("任务描述", "下载应用并注册账号，截图提交即可")
        type("完成标准（选填）", "注册成功截图")
        type("单人赏金（元）", reward)
        type("需求人数", count)
        click("截止日期")
        // Confirms the date the picker opens on.
        compose.onNodeWithText("确定").performClick()
        type("请输入6位支付密码", payPassword)
    }

    /**
     * Requiring a click action singles out the button from any other node with the same text.
     */
    private fun publish() = compose.onNode(hasText("发布任务") and hasClickAction()).performScrollTo().performClick()

    private fun tasksOf(user: User) = synchronized(ServerState) { ServerState.tasks.values.filter { it.publisherId == user.id } }

    @Test
    fun publishesTaskWithRegionBlockAndImagesThenFindsItInTheHall() {
        val user = TestUsers.register(certified = true, payPassword = "123456", balance = 500.0)
        // PNG bytes decoded from base64; each uploaded sample image must equal them byte for byte.
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0)
        // The device's gallery: two picked PNGs behind content URIs.
        Robolectric.setupContentProvider(PngProvider::class.java, "test.gallery")
        val picked = listOf(Uri.parse("content://test.gallery/1.png"), Uri.parse("content://test.gallery/2.png"))
        // A supplier hands out a fresh stream for each open, so each URI can be opened more than
        // once.
        picked.forEach { shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(it) { ByteArrayInputStream(png) } }
        show()
        val title = "下载注册任务${System.nanoTime() % 10_000}"
        // 654321 differs from the account's pay password, so the first publish is refused.
        fillForm(title, reward = "5", count = "2", payPassword = "654321")
        pick("省份", "浙江省")
        pick("城市", "杭州市")
        pick("区县", "西湖区")
        // The form's only toggleable node is the switch saved as forbidSameProvince.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithContentDescription("添加图片").performScrollTo().performClick()
        val gallery = shadowOf(compose.activity)
        // A multi-pick result carries its URIs in clipData, here both files.
        val result = Intent().apply { clipData = ClipData.newRawUri(null, picked[0]).apply { addItem(ClipData.Item(picked[1])) } }
        // The picker launch is answered with that result, as if two files had been picked.
        gallery.receiveResult(gallery.nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        // Two images of the three allowed are now attached.
        waitForText("示例图片（2/3）")
        publish()
        compose.waitFor { "支付密码错误" in notifier.messages }
        // The same form, with the picked images, goes again with the right password.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Password)).performScrollTo().performTextReplacement("123456")
        publish()
        // The flag is set on the main looper, which runOnIdle lets run.
        compose.waitUntil(20_000) { compose.runOnIdle { published } }

        // single fails unless exactly one task was stored, so the refused attempt left no task
        // behind.
        val task = tasksOf(user).single()
        synchronized(ServerState) {
            assertEquals(title, task.title)
            assertEquals(listOf(330000L, 330100L, 330106L), listOf(task.provinceId, task.cityId, task.districtId))
            assertTrue(task.forbidSameProvince)
            assertEquals(2, task.sampleImages.size)
            task.sampleImages.forEach { url ->
                val id = url.substringAfter("app-api/infra/file/").substringBefore("/").toLong()
                assertTrue(ServerState.uploads.getValue(id).bytes.contentEquals(png))
            }
            // 1050 is 2 × ¥5 = ¥10.00 plus 5%, counted in cents; the ¥15.75 for 3 × ¥5 in the
            // balance test fits the same ratio.
            assertEquals(1050L, user.frozen)
        }
        val hall = runBlocking {
            // forceRefresh is set and last takes the flow's final emission; a search by the unique
            // title must return just this task.
            TestUsers.singleton(TaskRepository::class.java).getTasks(keyword = title, forceRefresh = true).last().getOrThrow()
        }
        assertEquals(listOf(task.id), hall.rows.map { it.taskId })
    }

    @Test
    fun titleTooShortShowsTheFormMessage() {
        val user = TestUsers.register(certified = true, payPassword = "123456", balance = 500.0)
        show()
        // A one-character title, below the 4 characters the message names.
        fillForm("短", reward = "5", count = "2")
        publish()
        waitForText("标题需填写 4-30 个字")
        assertTrue(tasksOf(user).isEmpty())
    }

    @Test
    fun tooLittleBalanceShowsTheBalanceMessage() {
        val user = TestUsers.register(certified = true, payPassword = "123456", balance = 10.0)
        show()
        fillForm("余额不足测试任务", reward = "5", count = "3")
        publish()
        waitForText("余额不足（当前 ¥10.00，需 ¥15.75），请先充值")
        // No task reaches the server, and no funds are frozen.
        assertTrue(tasksOf(user).isEmpty())
        assertEquals(0L, synchronized(ServerState) { user.frozen })
    }

    @Test
    fun gatesLeadToLoginThenCertificationThenPayPassword() {
        // These are snapshot state, so setting them from the test recomposes the screen into the
        // next gate.
        var loggedIn by mutableStateOf(false)
        var payPassword by mutableStateOf(false)
        val opened = mutableListOf<String>()
        compose.setContent {
            LanlaRexMiuixTheme {
                PublishTaskScreen(
                    onPublished = {}, onNotificationClick = {}, isLoggedIn = loggedIn, onLoginClick = { opened += "login" },
                    hasCertification = false, hasPayPassword = payPassword,
                    // The first refresh still finds no certification; the second finds it approved.
                    onRefreshCert = { opened += "refresh"; opened.count { it == "refresh" } > 1 },
                    onCertClick = { opened += "certification" }, onSetPayPassword = { opened += "pay_password" },
                )
            }
        }
        compose.onNodeWithText("去登录").performClick()
        // After the login tap, flipping the state stands for a finished login and brings up the
        // certification gate.
        loggedIn = true
        compose.onNodeWithText("去认证").performClick()
        // The certification callback runs once the refresh has answered false, so the test waits
        // for it on the idle main thread.
        compose.waitUntil(5_000) { compose.runOnIdle { "certification" in opened } }
        // This time the refresh answers true, so certification is not opened again and the
        // pay-password gate follows.
        compose.onNodeWithText("去认证").performClick()
        compose.onNodeWithText("设置支付密码").performClick()
        payPassword = true
        // The form's title field appears once every gate is passed.
        waitForText("任务标题")
        assertEquals(listOf("login", "refresh", "certification", "refresh", "pay_password"), opened)
    }

    /** The gallery app's provider: it names each picked file's type; the bytes are registered above. */
    class PngProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        /**
         * Queries return no cursor; reads of the files go through the streams registered on the
         * shadow resolver.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
