/*
 * Drives CertificationScreen through its real-name and enterprise forms against ServerState. Each
 * test registers a fresh user, shows the screen, fills the fields, supplies images through pick,
 * and taps 提交认证. pick answers the system picker with a content URI: the gallery provider gives its
 * type and a registered supplier gives its bytes. awaitPending then polls the user's Cert until it
 * turns pending and checks the onSuccess count. uploaded maps a cert field's URL back to the
 * stored upload, so a test can compare the bytes that were sent.
 */
package com.lanlarex.ui.certification

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import stub.server.CERT_NONE
import stub.server.CERT_PENDING
import stub.server.Cert
import stub.server.ServerState

/**
 * The 2000dp height set by the qualifiers keeps every form field composed, so the tests reach them
 * with onNodeWithText and never scroll.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CertificationScreenTest {
    /**
     * The Hilt activity rule exposes compose.activity, whose content resolver and started
     * activities pick works through.
     */
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()
    /**
     * Handed to showScreen; its messages list is where the first test looks for the
     * missing-ID-number prompt.
     */
    private val notifier = RecordingNotifier()
    /**
     * Counts onSuccess calls; awaitPending expects exactly 1, so each test must get through one
     * successful submission.
     */
    private var succeeded = 0
    /**
     * The default picked image; the first test expects both ID uploads to equal these bytes
     * exactly, so the screen must send them unchanged.
     */
    private val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)

    /** The picked pictures are PNGs: the gallery's provider answers their type. */
    private val gallery = object : ContentProvider() {
        // Only getType carries meaning here; query, insert, delete and update do nothing and
        // report no rows.
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * onBack is a no-op, and onSuccess only bumps the counter that awaitPending checks.
     */
    private fun show() = compose.showScreen(notifier) { CertificationScreen(onBack = {}, onSuccess = { succeeded++ }) }

    /** The user taps the slot and picks a picture in the system picker; it comes back as a content URI. */
    private fun pick(slot: String, name: String, image: ByteArray = png) {
        // The file name goes into the path, so each slot's pick has its own URI and its own byte
        // stream.
        val uri = Uri.parse("content://gallery.test/$name.png")
        // Registered on every call, so the authority is known whichever test picks first.
        ShadowContentResolver.registerProviderInternal("gallery.test", gallery)
        // The lambda builds a new stream on each open, so the screen can read the same picture
        // more than once.
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(image) }
        compose.onNodeWithText("上传$slot").performClick()
        // The picker launch must be an ACTION_GET_CONTENT request; any other action fails the
        // assertion.
        val started = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // Returning RESULT_OK with the URI as data, against that same intent, is how the screen's
        // result callback receives the picture.
        shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    /**
     * first throws if no stored upload has the URL held in the cert field, which fails the test
     * instead of comparing against nothing.
     */
    private fun uploaded(cert: Cert, field: String) = synchronized(ServerState) {
        ServerState.uploads.values.first { ServerState.fileUrl(it) == cert.fields[field] }.bytes
    }

    private fun awaitPending(cert: Cert) {
        // The status is read under the ServerState lock, since the server side changes it off the
        // test thread.
        compose.waitFor { synchronized(ServerState) { cert.status } == CERT_PENDING }
        compose.waitForText("资料已提交，平台正在审核")
        compose.onNodeWithText(CERT_PENDING).assertExists()
        assertEquals(1, succeeded)
    }

    @Test
    fun realNameCertificationWithTwoIdImagesIsPendingAfterTheIdNumberIsFilledIn() {
        // A fresh user has no certification, so the screen starts at CERT_NONE.
        val user = TestUsers.register()
        show()
        compose.waitForText(CERT_NONE)
        compose.onNodeWithText("真实姓名").performTextInput("张三")
        pick("身份证人像面", "front")
        pick("身份证国徽面", "back")
        compose.onNodeWithText("提交认证").performClick()
        // Submitting without an ID number is refused on the screen; the next line shows nothing
        // reached the server.
        compose.waitFor { "请输入身份证号" in notifier.messages }
        assertEquals(CERT_NONE, synchronized(ServerState) { user.realCert.status })

        compose.onNodeWithText("身份证号（18位）").performTextInput("11010119900307123x")
        compose.onNodeWithText("提交认证").performClick()
        awaitPending(user.realCert)
        // A lowercase x was typed and an uppercase X is stored, so the check letter is upper-cased
        // before it is sent.
        assertEquals("11010119900307123X", synchronized(ServerState) { user.realCert.fields["idCard"] })
        assertArrayEquals(png, uploaded(user.realCert, "frontUrl"))
        assertArrayEquals(png, uploaded(user.realCert, "backUrl"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real image coding: the licence photo below is compressed
    fun enterpriseCertificationWithALicenceImageIsPending() {
        // A photo with transparency, over 2 MB as a PNG, that PNG cannot bring under 1 MB: it is sent as a JPEG.
        val random = Random(7)
        // 1200 × 1200 random ARGB pixels, with random alpha too, is 5,760,000 bytes raw, and noise
        // leaves PNG little to shrink.
        val photo = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).apply {
            setPixels(IntArray(1200 * 1200) { random.nextInt() }, 0, 1200, 0, 0, 1200, 1200)
        }
        val licence = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val user = TestUsers.register()
        show()
        compose.waitForText(CERT_NONE)
        // Switches the screen to the enterprise form before its fields are filled.
        compose.onNodeWithText("企业认证").performClick()
        compose.onNodeWithText("企业名称").performTextInput("测试科技有限公司")
        compose.onNodeWithText("统一社会信用代码（18位）").performTextInput("91110000MA01ABCD2X")
        pick("营业执照", "licence", licence)
        compose.onNodeWithText("联系人").performTextInput("李四")
        compose.onNodeWithText("联系电话").performTextInput("13800138000")
        compose.onNodeWithText("提交认证").performClick()
        awaitPending(user.enterpriseCert)
        assertEquals("13800138000", synchronized(ServerState) { user.enterpriseCert.fields["contactPhone"] })
        // copyOf(2) keeps the first two bytes; matching them shows the stored licence was
        // re-encoded as a JPEG, not sent as the PNG picked.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), uploaded(user.enterpriseCert, "licenseUrl").copyOf(2))
    }
}
