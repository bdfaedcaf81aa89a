/*
 * Robolectric tests for the task detail screen. The screen is hosted in a one-destination NavHost
 * so the test can reach its back stack entry. Callbacks append strings such as "login" or "order
 * 42" to events, and the notifier records messages. ordersOf reads the server's orders for one
 * task and worker. acceptGate decides acceptance by refreshing the profile from the server and
 * checking the real-name status, while certStatusLoaded and hasAcceptCertification are both passed
 * as false. loggedIn is Compose state, so assigning it recomposes the screen with the new login
 * flag.
 */
package com.lanlarex.ui.taskdetail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.CertStatusValue
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.RecordingNotifier
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import com.lanlarex.ui.home.publishTask
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.CERT_VERIFIED
import stub.server.ServerState
import stub.server.User

@RunWith(RobolectricTestRunner::class)
class TaskDetailScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    private var loggedIn by mutableStateOf(true)
    /**
     * Set during composition in showDetail; used afterwards to write the autoAccept flag.
     */
    private lateinit var navController: NavHostController
    private val events = mutableListOf<String>()
    private val notifier = RecordingNotifier()

    /** The accept certification gate as the app's shell runs it: the profile's real-name status, fresh from the server. */
    private val acceptGate: suspend () -> Boolean = {
        TestUsers.singleton(UserRepository::class.java).forceRefreshUserProfile().getOrNull()?.realCertStatus
            ?.let { CertStatusValue.fromLabel(it) } == CertStatusValue.VERIFIED
    }

    private fun showDetail(taskId: Long) = compose.showScreen(notifier) {
        navController = rememberNavController()
        NavHost(navController, startDestination = "task_detail") {
            composable("task_detail") {
                TaskDetailScreen(
                    taskId = taskId,
                    onBack = {},
                    onTaskClick = { events += "order $it" },
                    isLoggedIn = loggedIn,
                    onLoginClick = { events += "login" },
                    certStatusLoaded = false,
                    hasAcceptCertification = false,
                    onCheckCert = { true },
                    onRefreshAcceptCert = acceptGate,
                    onAcceptCertClick = { events += "certification" },
                    navController = navController,
                )
            }
        }
    }

    /**
     * Filters ServerState's orders to those for this task taken by this user; an empty list means
     * nothing was accepted.
     */
    private fun ordersOf(taskId: Long, user: User) =
        synchronized(ServerState) { ServerState.orders.values.filter { it.taskId == taskId && it.workerId == user.id } }

    @Test
    fun opensATaskAndAcceptsItOnceCertified() {
        // The first registered user publishes and pays for the task; the user registered next is
        // the one logged in when the screen opens.
        TestUsers.register(payPassword = "123456", balance = 20.0)
        // The remainder of nanoTime gives each title a suffix of up to five digits, so titles
        // differ between tests.
        val taskId = publishTask("详情${System.nanoTime() % 100_000}", reward = 6.5)
        val worker = TestUsers.register()
        showDetail(taskId)
        // The reward of 6.5 is shown with two decimals.
        compose.waitForText("¥6.50")
        compose.onNodeWithText("说明详情", substring = true).assertExists()

        // Not yet certified: the gate sends the user to certification and nothing is accepted.
        compose.onNodeWithText("立即接单").performClick()
        compose.waitFor { "certification" in events }
        assertTrue(ordersOf(taskId, worker).isEmpty())

        // Certification is changed directly on the server; acceptGate refetches the profile, so
        // the next tap sees it.
        synchronized(ServerState) { worker.realCert.status = CERT_VERIFIED }
        compose.onNodeWithText("立即接单").performClick()
        compose.waitFor { "接单成功" in notifier.messages }
        val order = ordersOf(taskId, worker).single()
        assertEquals("accepted", order.status)
        // After a successful accept, the screen opens the new order through onTaskClick with its
        // id.
        compose.waitFor { "order ${order.id}" in events }
    }

    @Test
    fun refusesToAcceptOnesOwnTask() {
        // The publisher is certified and still logged in, so the refusal can only come from the
        // task being their own.
        val publisher = TestUsers.register(certified = true, payPassword = "123456", balance = 20.0)
        val taskId = publishTask("自己${System.nanoTime() % 100_000}")
        showDetail(taskId)
        compose.waitForText("无法接单")
        compose.onNodeWithText("无法接单").assertIsNotEnabled()
        assertTrue(ordersOf(taskId, publisher).isEmpty())
    }

    @Test
    fun acceptsByItselfAfterLoggingInFromTheDetail() {
        TestUsers.register(payPassword = "123456", balance = 20.0)
        val taskId = publishTask("登录${System.nanoTime() % 100_000}")
        val worker = TestUsers.register(certified = true)
        // The local token is cleared and loggedIn is set to false, so the app and the screen agree
        // the user is logged out.
        runBlocking { TestUsers.singleton(TokenManager::class.java).clearAuth() }
        loggedIn = false
        showDetail(taskId)
        compose.waitForText("立即接单")
        compose.onNodeWithText("立即接单").performClick()
        // Tapping accept while logged out only asks for login.
        assertEquals(listOf("login"), events)

        // What the login route does on success: log in, flag this entry, pop back to it.
        TestUsers.login(worker)
        navController.currentBackStackEntry!!.savedStateHandle["autoAccept"] = true
        // Recomposing with loggedIn true lets the screen act on the autoAccept flag and accept by
        // itself.
        loggedIn = true
        compose.waitFor { "接单成功" in notifier.messages }
        assertEquals(1, ordersOf(taskId, worker).size)
    }
}
