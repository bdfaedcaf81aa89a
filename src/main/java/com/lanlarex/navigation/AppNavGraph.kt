/*
 * Builds the app's single Compose navigation graph, which maps string routes to screens and turns
 * each screen's callbacks into navController calls. Login, certification and pay-password flags
 * and the refresh callbacks come in from the caller and are handed to the screens that gate
 * actions on them. pendingMessage and onConsumeMessage relay a one-shot message to Home and Mine,
 * and Settings posts one through onPostMessage. Routes are built by string interpolation at each
 * navigate call, so they must match the patterns declared in composable(...) exactly. A move
 * between two tab routes fades; every other move switches with no animation.
 */
package com.lanlarex.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanlarex.ui.certification.CertificationScreen
import com.lanlarex.ui.common.CustomerServiceScreen
import com.lanlarex.ui.common.HelpCenterScreen
import com.lanlarex.ui.credit.CreditCenterScreen
import com.lanlarex.ui.dispute.DisputeScreen
import com.lanlarex.ui.home.HomeScreen
import com.lanlarex.ui.login.ForgotPasswordScreen
import com.lanlarex.ui.login.LoginMode
import com.lanlarex.ui.login.LoginScreen
import com.lanlarex.ui.mine.MineScreen
import com.lanlarex.ui.mine.PersonalHomeScreen
import com.lanlarex.ui.notification.NotificationScreen
import com.lanlarex.ui.publish.PublishTaskScreen
import com.lanlarex.ui.settings.BindPhoneScreen
import com.lanlarex.ui.settings.ChangePasswordScreen
import com.lanlarex.ui.settings.PrivacyPolicyScreen
import com.lanlarex.ui.settings.SettingsScreen
import com.lanlarex.ui.settings.UserAgreementScreen
import com.lanlarex.ui.taskdetail.TaskDetailScreen
import com.lanlarex.ui.taskrecord.AcceptedOrderDetailScreen
import com.lanlarex.ui.taskrecord.OrderAuditScreen
import com.lanlarex.ui.taskrecord.PublishedTaskManageScreen
import com.lanlarex.ui.taskrecord.TaskRecordScreen
import com.lanlarex.ui.wallet.BankCardScreen
import com.lanlarex.ui.wallet.PayPasswordScreen
import com.lanlarex.ui.wallet.RechargeScreen
import com.lanlarex.ui.wallet.WalletDetailScreen
import com.lanlarex.ui.wallet.WalletScreen
import com.lanlarex.ui.wallet.WalletSecurityScreen
import com.lanlarex.ui.wallet.WithdrawScreen

/**
 * Stateless about navigation: all back-stack state lives in navController. The default refresh
 * lambdas return the flag values passed in, so without real callbacks a refresh check reports the
 * current flag and not fresh data.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    isLoggedIn: Boolean = false,
    certStatusLoaded: Boolean = false,
    hasPublishCertification: Boolean = false,
    hasAcceptCertification: Boolean = false,
    hasPayPassword: Boolean = false,
    onLoginRequired: () -> Unit = {},
    pendingMessage: String? = null,
    onConsumeMessage: () -> Unit = {},
    onPostMessage: (String) -> Unit = {},
    onRefreshCertStatus: suspend () -> Boolean = { hasPublishCertification },
    onRefreshAcceptCert: suspend () -> Boolean = { hasAcceptCertification },
) {
    // Home is the start destination, so it is the bottom of the back stack that popUpTo(Home)
    // calls below rely on. Each transition lambda runs with the outgoing (initialState) and
    // incoming (targetState) entries, and AppMotion.areBothTabRoutes decides whether both ends are
    // tabs.
    NavHost(
        navController = navController,
        startDestination = BottomBarScreen.Home.route,
        modifier = modifier,
        enterTransition = {
            if (AppMotion.areBothTabRoutes(initialState.destination.route, targetState.destination.route)) {
                mainTabEnterTransition()
            } else {
                // Any move involving a non-tab route gets a no-animation transition, for example
                // Home to task_detail/5, or back from it.
                detailEnterTransition()
            }
        },
        exitTransition = {
            if (AppMotion.areBothTabRoutes(initialState.destination.route, targetState.destination.route)) {
                mainTabExitTransition()
            } else {
                detailExitTransition()
            }
        },
        popEnterTransition = {
            if (AppMotion.areBothTabRoutes(initialState.destination.route, targetState.destination.route)) {
                mainTabEnterTransition()
            } else {
                detailPopEnterTransition()
            }
        },
        popExitTransition = {
            if (AppMotion.areBothTabRoutes(initialState.destination.route, targetState.destination.route)) {
                mainTabExitTransition()
            } else {
                detailPopExitTransition()
            }
        },
    ) {
        // The task id is interpolated into task_detail/{taskId}, which parses it back to a Long.
        composable(BottomBarScreen.Home.route) {
            HomeScreen(
                onTaskClick = { taskId ->
                    navController.navigate("task_detail/$taskId")
                },
                onNotificationClick = {
                    navController.navigate("notifications")
                },
                pendingMessage = pendingMessage,
                onConsumeMessage = onConsumeMessage,
            )
        }

        // PublishTaskScreen receives the login, certification and pay-password flags and redirects
        // to login, certification or pay_password when they are missing. The source suffix
        // "from_publish" tells those screens to return here.
        composable(BottomBarScreen.Publish.route) {
            PublishTaskScreen(
                onPublished = {
                    navController.navigate(BottomBarScreen.Home.route) {
                        // With inclusive = true, the existing Home entry is removed as well as
                        // everything above it. The stack then ends with one fresh Home instead of
                        // a stale Home plus a new one.
                        popUpTo(BottomBarScreen.Home.route) { inclusive = true }
                    }
                },
                onNotificationClick = { navController.navigate("notifications") },
                isLoggedIn = isLoggedIn,
                onLoginClick = { navController.navigate("login/from_publish") },
                hasCertification = hasPublishCertification,
                hasPayPassword = hasPayPassword,
                onRefreshCert = onRefreshCertStatus,
                onCertClick = { navController.navigate("certification/from_publish") },
                onSetPayPassword = { navController.navigate("pay_password") },
            )
        }

        // Login and certification are opened with the explicit source "default", so on success
        // they use their generic return paths. "register" is a separate route that reuses
        // LoginScreen.
        composable(BottomBarScreen.Mine.route) {
            MineScreen(
                onLoginClick = { navController.navigate("login/default") },
                onRegisterClick = { navController.navigate("register") },
                onBalanceClick = { navController.navigate("wallet") },
                onTaskRecordClick = { type ->
                    navController.navigate("task_record/$type")
                },
                onNotificationClick = { navController.navigate("notifications") },
                onCertificationClick = { navController.navigate("certification/default") },
                onDisputeClick = { navController.navigate("dispute") },
                onHelpClick = { navController.navigate("help") },
                onSettingsClick = { navController.navigate("settings") },
                onPersonalHomeClick = { navController.navigate("personal_home") },
                onCreditCenterClick = { navController.navigate("credit_center") },
                pendingMessage = pendingMessage,
                onConsumeMessage = onConsumeMessage,
            )
        }

        // The screen reports short keys, and this block maps them to real routes. For example,
        // "certification" becomes "certification/default". Any other non-blank string is passed
        // through as a route and so must match one declared here, and blank strings are ignored.
        composable("credit_center") {
            CreditCenterScreen(
                onBack = { navController.popBackStack() },
                onNavigate = { route ->
                    when (route) {
                        "certification" -> navController.navigate("certification/default")
                        "wallet_security" -> navController.navigate("wallet_security")
                        "dispute" -> navController.navigate("dispute")
                        else -> if (route.isNotBlank()) navController.navigate(route)
                    }
                },
            )
        }

        // Leaf page with only a back action.
        composable("personal_home") {
            PersonalHomeScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // A missing or non-numeric id falls back to 0L, so "task_detail/abc" opens with taskId 0.
        // onCheckCert receives the publish-certification refresh and onRefreshAcceptCert the
        // accept one. The controller itself is passed too, so this screen can navigate on its own.
        composable("task_detail/{taskId}") { backStackEntry ->
            val taskId = backStackEntry.arguments?.getString("taskId")?.toLongOrNull() ?: 0L
            TaskDetailScreen(
                taskId = taskId,
                onBack = { navController.popBackStack() },
                onTaskClick = { orderId ->
                    navController.navigate("accepted_order_detail/$orderId")
                },
                isLoggedIn = isLoggedIn,
                onLoginClick = { navController.navigate("login/from_task") },
                certStatusLoaded = certStatusLoaded,
                hasAcceptCertification = hasAcceptCertification,
                onCheckCert = onRefreshCertStatus,
                onRefreshAcceptCert = onRefreshAcceptCert,
                onAcceptCertClick = { navController.navigate("certification/from_task") },
                navController = navController,
            )
        }

        // The source segment records which flow opened login and selects where a successful login
        // returns to. Unrecognised values take the Mine path.
        composable(
            route = "login/{source}",
            arguments = listOf(navArgument("source") {
                type = NavType.StringType
                defaultValue = "default"
            }),
        ) { backStackEntry ->
            val source = backStackEntry.arguments?.getString("source") ?: "default"
            // The route is declared with a default value of "default", which covers entries
            // created without the segment.
            LoginScreen(
                onBack = { navController.popBackStack() },
                onLoginSuccess = {
                    if (source == "from_publish") {
                        // 登录成功，返回发布页
                        val popped = navController.popBackStack(BottomBarScreen.Publish.route, false, false)
                        // popBackStack(route, inclusive = false, saveState = false) returns false
                        // when Publish is not on the stack. In that case Publish is pushed after
                        // clearing everything above Home, giving the stack Home, Publish.
                        if (!popped) {
                            navController.navigate(BottomBarScreen.Publish.route) {
                                // Without inclusive, Home itself stays, so back from Publish lands
                                // on Home.
                                popUpTo(BottomBarScreen.Home.route)
                            }
                        }
                    } else if (source == "from_task") {
                        // The autoAccept flag is written to the entry below login, the task detail
                        // page that opened it, before popping. After popping,
                        // previousBackStackEntry would refer to a different entry.
                        navController.previousBackStackEntry?.savedStateHandle?.set("autoAccept", true)
                        navController.popBackStack()
                    } else {
                        // The default path goes to Mine with everything between Home and Mine
                        // cleared, so back from Mine reaches Home.
                        navController.navigate(BottomBarScreen.Mine.route) {
                            popUpTo(BottomBarScreen.Home.route)
                        }
                    }
                },
                onForgotPassword = { navController.navigate("forgot_password") },
                onAgreementClick = { navController.navigate("user_agreement") },
                onPrivacyClick = { navController.navigate("privacy_policy") },
            )
        }

        // The same screen is started in REGISTER mode. Success always lands on Mine, whatever
        // screen opened it.
        composable("register") {
            LoginScreen(
                onBack = { navController.popBackStack() },
                onLoginSuccess = {
                    navController.navigate(BottomBarScreen.Mine.route) {
                        popUpTo(BottomBarScreen.Home.route)
                    }
                },
                onForgotPassword = { navController.navigate("forgot_password") },
                onAgreementClick = { navController.navigate("user_agreement") },
                onPrivacyClick = { navController.navigate("privacy_policy") },
                initialMode = LoginMode.REGISTER,
            )
        }

        // Wallet hub; every action pushes a child route that returns with popBackStack.
        composable("wallet") {
            WalletScreen(
                onBack = { navController.popBackStack() },
                onWithdrawClick = { navController.navigate("withdraw") },
                onRechargeClick = { navController.navigate("recharge") },
                onSecurityClick = { navController.navigate("wallet_security") },
                onDetailClick = { navController.navigate("wallet_detail") },
            )
        }

        // Leaf page with only a back action.
        composable("wallet_detail") {
            WalletDetailScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Customer service is pushed on top, so back returns here.
        composable("wallet_security") {
            WalletSecurityScreen(
                onBack = { navController.popBackStack() },
                onCustomerService = { navController.navigate("customer_service") },
            )
        }

        // The parsed taskId falls back to 0L as on task_detail. It is reused when building
        // order_audit/{orderId}/{taskId}, so the audit page knows both the order and the task it
        // belongs to.
        composable("published_task_manage/{taskId}") { backStackEntry ->
            val taskId = backStackEntry.arguments?.getString("taskId")?.toLongOrNull() ?: 0L
            PublishedTaskManageScreen(
                taskId = taskId,
                onBack = { navController.popBackStack() },
                onTaskClick = { id -> navController.navigate("task_detail/$id") },
                onOrderAudit = { orderId ->
                    navController.navigate("order_audit/$orderId/$taskId")
                },
            )
        }

        // Each id is parsed independently, and either becomes 0L if its segment is not a number.
        composable("order_audit/{orderId}/{taskId}") { backStackEntry ->
            val orderId = backStackEntry.arguments?.getString("orderId")?.toLongOrNull() ?: 0L
            val taskId = backStackEntry.arguments?.getString("taskId")?.toLongOrNull() ?: 0L
            OrderAuditScreen(
                orderId = orderId,
                taskId = taskId,
                onBack = { navController.popBackStack() },
            )
        }

        // The order id defaults to 0L when unparsable. onTaskClick can open a task page on top of
        // this order page.
        composable("accepted_order_detail/{orderId}") { backStackEntry ->
            val orderId = backStackEntry.arguments?.getString("orderId")?.toLongOrNull() ?: 0L
            AcceptedOrderDetailScreen(
                orderId = orderId,
                onBack = { navController.popBackStack() },
                onTaskClick = { taskId -> navController.navigate("task_detail/$taskId") },
                onCustomerService = { navController.navigate("customer_service") },
            )
        }

        // The type segment picks the starting tab and is passed through as-is, with "published"
        // used only if the argument is absent.
        composable("task_record/{type}") { backStackEntry ->
            val initialTab = backStackEntry.arguments?.getString("type") ?: "published"
            TaskRecordScreen(
                initialTab = initialTab,
                onBack = { navController.popBackStack() },
                onTaskClick = { taskId ->
                    navController.navigate("task_detail/$taskId")
                },
                onManageOrder = { taskId ->
                    navController.navigate("published_task_manage/$taskId")
                },
                onAcceptedOrderClick = { orderId ->
                    navController.navigate("accepted_order_detail/$orderId")
                },
                onLoginClick = { navController.navigate("login/default") },
                hasPayPassword = hasPayPassword,
                onSetPayPassword = { navController.navigate("pay_password") },
            )
        }

        // As with login, the source segment decides where a successful certification returns to.
        composable(
            route = "certification/{source}",
            arguments = listOf(navArgument("source") {
                type = NavType.StringType
                defaultValue = "default"
            }),
        ) { backStackEntry ->
            val source = backStackEntry.arguments?.getString("source") ?: "default"
            CertificationScreen(
                onBack = { navController.popBackStack() },
                onSuccess = {
                    if (source == "from_publish") {
                        // This pops every entry above Publish and keeps Publish. If Publish is not
                        // on the back stack, nothing is removed.
                        navController.popBackStack(BottomBarScreen.Publish.route, false, false)
                    } else if (source == "from_task") {
                        // Both remaining sources simply drop the certification page, returning to
                        // whichever screen pushed it.
                        navController.popBackStack()
                    } else {
                        navController.popBackStack()
                    }
                },
            )
        }

        // Leaf page with only a back action.
        composable("dispute") {
            DisputeScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Customer service is stacked above help, so back returns here.
        composable("help") {
            HelpCenterScreen(
                onBack = { navController.popBackStack() },
                onCustomerService = { navController.navigate("customer_service") },
            )
        }

        // This destination is reached from help, wallet security, recharge and accepted order
        // detail, and back returns to whichever pushed it.
        composable("customer_service") {
            CustomerServiceScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Bank card and pay-password pages are pushed on top and return here with popBackStack.
        composable("withdraw") {
            WithdrawScreen(
                onBack = { navController.popBackStack() },
                onManageBankCard = { navController.navigate("bank_card") },
                onSetPayPassword = { navController.navigate("pay_password") },
            )
        }

        composable("recharge") {
            // On payment completion, the existing wallet entry and everything above it, including
            // recharge, are popped. A fresh wallet is then pushed, so the wallet page is
            // recomposed from a new entry. If wallet is not on the stack, the pop removes nothing
            // and the new wallet lands above recharge.
            RechargeScreen(
                onBack = { navController.popBackStack() },
                onPaymentComplete = {
                    // 支付完成后返回钱包页
                    navController.popBackStack("wallet", true, false)
                    navController.navigate("wallet")
                },
                onCustomerService = { navController.navigate("customer_service") },
            )
        }

        composable("bank_card") {
            BankCardScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // This shared destination is opened from publish, task record, withdraw and settings, and
        // always returns with a single pop.
        composable("pay_password") {
            PayPasswordScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Success and back behave the same: one pop returns to the login page below.
        composable("forgot_password") {
            ForgotPasswordScreen(
                onBack = { navController.popBackStack() },
                onSuccess = { navController.popBackStack() },
            )
        }

        // Settings page; each sub-page is pushed and pops back here.
        composable("settings") {
            SettingsScreen(
                onBack = { navController.popBackStack() },
                onChangePassword = { navController.navigate("change_password") },
                onBindPhone = { navController.navigate("bind_phone") },
                onManagePayPassword = { navController.navigate("pay_password") },
                onLogout = {
                    onPostMessage("已退出登录")
                    // 退出后跳转到"我的"页
                    navController.navigate(BottomBarScreen.Mine.route) {
                        // Keeping Home (inclusive = false) leaves it below Mine. launchSingleTop
                        // stops a second Mine from being created if Mine ends up on top.
                        popUpTo(BottomBarScreen.Home.route) { inclusive = false }
                        launchSingleTop = true
                    }
                },
                onUserAgreement = { navController.navigate("user_agreement") },
                onPrivacyPolicy = { navController.navigate("privacy_policy") },
            )
        }

        // Leaf page with only a back action.
        composable("change_password") {
            ChangePasswordScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Leaf page with only a back action.
        composable("bind_phone") {
            BindPhoneScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Opened from login, register and settings, and returns with a single pop.
        composable("user_agreement") {
            UserAgreementScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Opened from login, register and settings, and returns with a single pop.
        composable("privacy_policy") {
            PrivacyPolicyScreen(
                onBack = { navController.popBackStack() },
            )
        }

        // Types "task" and "order" both open task_detail with relatedId, and do nothing when
        // relatedId is null. "wallet" opens the wallet even without an id. Any other type is
        // ignored.
        composable("notifications") {
            NotificationScreen(
                onBack = { navController.popBackStack() },
                onNotificationClick = { notification ->
                    notification.relatedId?.let { id ->
                        when (notification.type) {
                            "task" -> navController.navigate("task_detail/$id")
                            "order" -> navController.navigate("task_detail/$id")
                        }
                    }
                    if (notification.type == "wallet") navController.navigate("wallet")
                },
            )
        }
    }
}

/**
 * The incoming tab fades in over AppMotion.TAB_TRANSITION_DURATION_MS with a decelerating curve.
 */
private fun mainTabEnterTransition(): EnterTransition =
    fadeIn(animationSpec = tween(AppMotion.TAB_TRANSITION_DURATION_MS, easing = LinearOutSlowInEasing))

/**
 * The outgoing tab fades out over the same duration with an accelerating curve, so the two fades
 * overlap as a cross-fade.
 */
private fun mainTabExitTransition(): ExitTransition =
    fadeOut(animationSpec = tween(AppMotion.TAB_TRANSITION_DURATION_MS, easing = FastOutLinearInEasing))

/**
 * EnterTransition.None makes a pushed detail page appear at once.
 */
private fun detailEnterTransition(): EnterTransition = EnterTransition.None

/**
 * The page underneath vanishes immediately when a detail page is pushed.
 */
private fun detailExitTransition(): ExitTransition = ExitTransition.None

/**
 * A page revealed by a back press appears at once.
 */
private fun detailPopEnterTransition(): EnterTransition = EnterTransition.None

/**
 * The popped page disappears immediately on back.
 */
private fun detailPopExitTransition(): ExitTransition = ExitTransition.None
