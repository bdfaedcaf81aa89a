/*
 * Robolectric test of a worker's accepted-order screen. A proof is submitted with text, a link and
 * an image picked through a shadowed system picker, then withdrawn and resubmitted, and finally
 * another order is opened and abandoned. Setup goes through the package's publish and accept
 * helpers as the logged-in user, and interaction goes through tap, waitForText and waitForMessage.
 * Each step's outcome is confirmed in ServerState under its lock. The NavHost keeps its controller
 * in nav so the test can switch orders.
 */
package com.lanlarex.ui.taskrecord

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
class AcceptedOrderDetailScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    @Test
    fun submitProofWithTextLinkAndImage_withdraw_resubmit_abandonAnother() {
        // The publisher funds both tasks; the user registered after it is logged in when
        // accepting, so both orders belong to that worker.
        TestUsers.register(payPassword = "123456", balance = 50.0)
        val kept = publish("下载应用任务")
        val dropped = publish("填写问卷任务")
        TestUsers.register()
        val order = accept(kept)
        val other = accept(dropped)
        // The image the user picks: a content URI the system picker hands back.
        val picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fproof.png")
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        // Robolectric's content resolver returns these bytes whenever the app opens the picked
        // URI.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(png) }
        val messages = RecordingNotifier()
        lateinit var nav: NavHostController
        compose.showScreen(messages) {
            nav = rememberNavController()
            // The start route carries the order id, which the destination parses back to a Long.
            NavHost(nav, "order/$order") {
                composable("order/{id}") { AcceptedOrderDetailScreen(it.arguments!!.getString("id")!!.toLong(), {}, {}, {}) }
            }
        }
        compose.waitForText("下载应用任务") // the order has loaded: the form no longer moves
        // Submitting with an empty description is refused with a prompt.
        compose.tap("提交凭证")
        compose.waitForMessage(messages, "请填写提交说明")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("已下载并完成注册")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("https://example.com/u/7")
        compose.tap("添加图片")
        // The picker intent the screen started; its result is delivered on the UI thread with the
        // picked URI as data.
        val pick = shadowOf(compose.activity).nextStartedActivityForResult
        compose.runOnUiThread { shadowOf(compose.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked)) }
        // The thumbnail with this content description shows the image was read.
        compose.waitFor(hasContentDescription("凭证图"))
        compose.tap("提交凭证")
        compose.waitForMessage(messages, "提交成功")
        compose.waitForText("待审核")
        synchronized(ServerState) {
            val sent = ServerState.orders[order]!!
            // Status, text, link and image count are compared as one list, so a failure shows all
            // four.
            assertEquals(listOf("submitted", "已下载并完成注册", "https://example.com/u/7", 1), listOf(sent.status, sent.submitText, sent.submitLink, sent.submitImages.size))
        }

        compose.tap("撤回提交")
        compose.waitForMessage(messages, "已撤回提交")
        // Withdrawing returns the order to accepted on the server.
        synchronized(ServerState) { assertEquals("accepted", ServerState.orders[order]!!.status) }
        // Nothing is retyped before resubmitting; only the order status is checked.
        compose.tap("提交凭证")
        compose.waitForMessage(messages, "提交成功")
        synchronized(ServerState) { assertEquals("submitted", ServerState.orders[order]!!.status) }

        compose.runOnUiThread { nav.navigate("order/$other") }
        compose.waitForText("填写问卷任务")
        compose.tap("放弃任务")
        // Abandoning needs a second, confirming tap.
        compose.tap("确认放弃")
        compose.waitForMessage(messages, "已取消接单")
        synchronized(ServerState) { assertEquals("cancelled", ServerState.orders[other]!!.status) }
    }
}
