// The host's launcher, a stand-in for the device that starts the app (not part of the app): it
// starts the stand-in backend, puts the device's key store in place, then starts LanlaRexApp and
// MainActivity under Robolectric as a tap on the launcher icon does, prints what the first screen
// shows and writes a screenshot of it (target/first-screen.png). Run it as README.md says.
package stub.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lanlarex.LanlaRexApp
import com.lanlarex.MainActivity
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stub.keystore.AndroidKeyStoreProvider
import stub.server.StubServer

fun main() {
    AndroidKeyStoreProvider.install()
    System.setProperty("lanlarex.baseUrl", StubServer.start())
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore().run(Device::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** The device: Robolectric runs the app's own application class and its launcher activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LanlaRexApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Device {
    @Test
    fun start() {
        // Frames come only as the clock moves on, so the screen's endless (Lottie) animations let
        // the main thread go idle.
        ShadowChoreographer.setPaused(true)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The main thread runs, and the clock moves on, while the first network answers arrive.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        val windows = windowViews().ifEmpty { listOf(activity.window.decorView to activity.window.attributes) }
        println("The first screen shows:")
        windows.forEach { (view, _) -> composeRoots(view).forEach { printTexts(it.semanticsOwner.rootSemanticsNode) } }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { (view, params) ->
            canvas.save()
            if (view != screen) {
                canvas.drawColor(Color.argb(params.dimAmount.times(255).toInt(), 0, 0, 0))
                val center = params.gravity and Gravity.CENTER == Gravity.CENTER
                if (center) canvas.translate((screen.width - view.width) / 2f, (screen.height - view.height) / 2f)
            }
            view.draw(canvas)
            canvas.restore()
        }
        val file = File(System.getProperty("screenshot", "target/first-screen.png")).absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    /** The views of all windows on screen, the activity's first, with their layout parameters. */
    private fun windowViews(): List<Pair<View, WindowManager.LayoutParams>> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        fun <T> field(name: String) = global.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(global) as List<T>
        return field<View>("mViews").zip(field<WindowManager.LayoutParams>("mParams")).filter { it.first.isShown }
    }

    private fun composeRoots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.children.forEach(::printTexts)
    }
}
