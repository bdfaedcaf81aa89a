package com.lanlarex.ui

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.lanlarex.MainActivity
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.testing.TestUsers
import com.lanlarex.ui.taskrecord.accept
import com.lanlarex.ui.taskrecord.publish
import com.lanlarex.ui.taskrecord.submit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.CERT_VERIFIED
import stub.server.ServerState

/** The whole app, started from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun start(grantLocation: Boolean = true): ActivityScenario<MainActivity> {
        if (grantLocation) {
            shadowOf(ApplicationProvider.getApplicationContext<Application>())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun texts() = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The first node matching [matcher], once there, the lists scrolled to it; the main looper runs meanwhile. */
    private fun find(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        runCatching {
            compose.waitUntil(20_000) {
                compose.waitForIdle()
                val lists = compose.onAllNodes(hasScrollToNodeAction())
                // From the top of each lazy list: a search that missed (the item not loaded yet) leaves it at the end.
                repeat(lists.fetchSemanticsNodes().size) {
                    runCatching { lists[it].performScrollToIndex(0) }
                    runCatching { lists[it].performScrollToNode(matcher) }
                }
                compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
            }
        }.onFailure { throw AssertionError("${matcher.description} not among ${texts()}") }
        return compose.onAllNodes(matcher)[0]
    }

    private fun see(text: String) = find(hasText(text, substring = true))

    /** Taps [entry] (the first node showing it, or the node it matches) and waits for [shows] on what opens. */
    private fun open(entry: Any, shows: String) {
        val node = find(if (entry is SemanticsMatcher) entry else hasText(entry as String))
        runCatching { node.performScrollTo() } // inside a verticalScroll column
        node.performClick()
        see(shows)
    }

    private fun back() {
        Espresso.pressBack()
        compose.waitForIdle()
    }

    private val unlabelledIconButton = SemanticsMatcher("an icon button without a label") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
    }

    @Test
    fun startsOnHomeWithTheBottomBarAndAsksForLocation() {
        val app = start(grantLocation = false)
        listOf("首页", "发布", "我的", "需要位置权限", "去开启").forEach { see(it) }
        // Approximate location is enough: back in the app, the dialog is gone.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        app.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
        assertTrue("需要位置权限" !in texts())
    }

    @Test
    fun everyRouteOpensFromItsEntry() {
        val other = TestUsers.register(certified = true, payPassword = "123456", balance = 500.0)
        val othersTask = publish("别人发布的点赞任务", needCount = 2)
        val me = TestUsers.register(certified = true, payPassword = "123456", balance = 500.0)
        synchronized(ServerState) { me.enterpriseCert.status = CERT_VERIFIED }
        val myTask = publish("我发布的点赞任务")
        accept(othersTask)
        TestUsers.login(other)
        submit(accept(myTask), "我交的点赞截图")
        TestUsers.login(me)
        start()

        open("别人发布的点赞任务", "完成要求") // home → task_detail/{taskId}
        back()
        open("发布", "任务标题") // publish (the gate: logged in, both certifications)
        open("我的", "我发布的任务") // mine
        open(me.phone.take(3) + "****" + me.phone.takeLast(4), "点击更换头像") // personal_home
        back()
        open("我发布的任务", "我发布的点赞任务") // task_record/published
        open("任务管理", "我交的点赞截图") // published_task_manage/{taskId}
        open("审核凭证", "任务要求：上传点赞截图") // order_audit/{orderId}/{taskId}
        repeat(3) { back() }
        open("我接的任务", "别人发布的点赞任务") // task_record/accepted
        open("别人发布的点赞任务", "放弃任务") // accepted_order_detail/{orderId}
        repeat(2) { back() }
        open("消息通知", "任务被接取") // notifications
        back()
        open("我的钱包", "账户余额（元）") // wallet
        open("查看明细", "钱包明细") // wallet_detail
        back()
        open("提现", "可提现余额（元）") // withdraw
        open("管理银行卡", "银行卡管理") // bank_card
        back()
        open("设置 / 找回支付密码", "验证原密码") // pay_password
        repeat(2) { back() }
        open("充值", "充值金额") // recharge
        back()
        open(unlabelledIconButton, "资金安全保障中") // wallet_security
        open("资金异常？联系客服", "智能客服为您服务") // customer_service
        repeat(3) { back() }
        open("实名认证", "认证已通过") // certification/{source}
        back()
        open("信用中心", "去完成") // credit_center
        back()
        open("争议处理", "暂无争议") // dispute
        back()
        open("帮助中心", "充值、提现与资金流水") // help
        back()
        open("设置", "退出登录") // settings
        open("修改密码", "确认修改") // change_password
        back()
        open("换绑手机号", "第 1 步：验证原手机号") // bind_phone
        back()
        open("用户协议", "一、服务条款") // user_agreement
        back()
        open("隐私政策", "悬赏宝隐私政策") // privacy_policy
        back()
        open("退出登录", "登录后查看任务、钱包与消息") // back on mine, logged out
        open("登录", "忘记密码") // login/{source}
        open("忘记密码", "重置密码") // forgot_password
        repeat(2) { back() }
        open("注册", "开启轻松悬赏") // register
        back()
        open("首页", "别人发布的点赞任务") // home
    }

    @Test
    fun aNewerForcedVersionOnTheServerBringsAnUpdateDialogThatStays() {
        val current = synchronized(ServerState) { ServerState.latestVersion }
        try {
            synchronized(ServerState) { ServerState.releaseVersion("1.1.0", 9, "修复若干问题", true) }
            start()
            listOf("发现新版本 v1.1.0", "修复若干问题", "立即更新").forEach { see(it) }
            back()
            see("立即更新")
            assertTrue("稍后再说" !in texts())
        } finally {
            synchronized(ServerState) { ServerState.latestVersion = current }
        }
    }

    /** Taps Publish in the bottom bar and sees [message] in the toast. */
    private fun tapPublishAndSee(message: String) {
        val publish = find(hasText("发布"))
        compose.mainClock.autoAdvance = false // the toast leaves after 2 s: step the clock in short steps
        publish.performClick()
        val shown = (1..20).any {
            compose.mainClock.advanceTimeBy(50)
            compose.onAllNodes(hasText(message)).fetchSemanticsNodes().isNotEmpty()
        }
        compose.mainClock.autoAdvance = true
        assertTrue("no $message among ${texts()}", shown)
    }

    @Test
    fun aTapOnPublishAsksForBothCertificationsThenToLogIn() {
        // Logged in before the start: an app started logged out has its profile request answered 401,
        // and that answer would clear a login made while the request is open.
        TestUsers.register(certified = true) // real name only
        lateinit var main: MainViewModel
        start().onActivity { main = ViewModelProvider(it)[MainViewModel::class.java] }
        compose.waitUntil(20_000) { compose.waitForIdle(); main.isLoggedIn.value == true }
        tapPublishAndSee("请先完成实名认证+企业认证（双认证）后发布任务")
        runBlocking { TestUsers.singleton(UserRepository::class.java).clearLocalSession() } // as logout ends
        compose.waitUntil(20_000) { compose.waitForIdle(); main.isLoggedIn.value == false }
        Thread.sleep(600) // past stableClickable's 500 ms window
        tapPublishAndSee("请登录后使用")
    }
}
