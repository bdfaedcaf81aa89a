/*
 * Builds the app's root screen: it collects login, certification, pay-password and update state
 * from MainViewModel, feeds those flags into AppNavGraph, and draws a three-slot bottom bar only
 * on the Home, Publish and Mine routes. Child screens report messages through an
 * AppMessageNotifier provided via LocalMessageNotifier; success, info and warning fill a toast
 * slot, error fills a snackbar slot, and each host clears its slot through onDismiss. Each time
 * the screen resumes it rechecks location permission and shows a blocking dialog when neither fine
 * nor coarse location is granted. When the view model exposes a latest version, an update dialog
 * enqueues the APK with DownloadManager, polls its progress every 500 ms and later installs it
 * from Downloads through a FileProvider URI.
 */
package com.lanlarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lanlarex.navigation.AppNavGraph
import com.lanlarex.navigation.BottomBarScreen
import com.lanlarex.ui.common.AppMessageNotifier
import com.lanlarex.ui.common.AppSnackbarHost
import com.lanlarex.ui.common.AppToastHost
import com.lanlarex.ui.common.AppToastType
import com.lanlarex.ui.common.SnackbarData
import com.lanlarex.ui.common.ToastData
import com.lanlarex.ui.common.UpdateAvailableDialog
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors
import kotlinx.coroutines.launch

/**
 * Root composable that wires view-model state into navigation, the bottom bar and the message
 * hosts. Every use compares isLoggedIn with == true, so any value other than true, including null
 * if the flow allows it, counts as logged out and gates the publish and accept flags to false.
 */
@Composable
fun MainScreen(
    viewModel: MainViewModel = hiltViewModel()
) {
    // The controller is remembered for the composition, so the back stack survives recomposition;
    // before the graph sets a destination, currentDestination is null and every route check below
    // is false.
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    val isLoggedIn by viewModel.isLoggedIn.collectAsStateWithLifecycle()
    val canPublish by viewModel.canPublish.collectAsStateWithLifecycle()
    val canAccept by viewModel.canAccept.collectAsStateWithLifecycle()
    val hasPayPassword by viewModel.hasPayPassword.collectAsStateWithLifecycle()
    val latestVersion by viewModel.latestVersion.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // App-wide message state
    var toastData by remember { mutableStateOf<ToastData?>(null) }
    // Toasts and snackbars use separate single slots, so a new message of one kind replaces the
    // one still showing rather than queueing behind it.
    var snackbarData by remember { mutableStateOf<SnackbarData?>(null) }

    // Create notifier
    val messageNotifier = remember {
        // Created once by remember with no keys, so the same notifier instance is provided to
        // every child for the life of MainScreen; it writes through the remembered state delegates
        // above, which triggers recomposition of the hosts.
        object : AppMessageNotifier {
            override fun success(message: String) {
                toastData = ToastData(message, AppToastType.Success)
            }
            override fun info(message: String) {
                toastData = ToastData(message, AppToastType.Info)
            }
            override fun warning(message: String) {
                toastData = ToastData(message, AppToastType.Warning)
            }
            /**
             * Only error goes to the snackbar, because only it carries an optional action label
             * and callback that the snackbar can show as a button.
             */
            override fun error(message: String, actionLabel: String?, onAction: (() -> Unit)?) {
                snackbarData = SnackbarData(message, actionLabel, onAction)
            }
        }
    }

    // ===== 切换到首页/我的时刷新证书状态 =====
    LaunchedEffect(currentDestination?.route) {
        // The effect is keyed on the route, so it reruns only when the route changes; isLoggedIn
        // is read at that moment, so logging in while already on Home or Mine does not trigger a
        // refresh until the route changes again.
        if (currentDestination?.route == BottomBarScreen.Home.route ||
            currentDestination?.route == BottomBarScreen.Mine.route) {
            // 如果已登录，刷新证书状态
            if (isLoggedIn == true) {
                viewModel.refreshCertStatus()
            }
        }
    }

    // True while the location permission dialog should be shown
    var showLocationPermissionDialog by remember { mutableStateOf(false) }
    // Keying the effect below on the owner re-registers the observer if a different lifecycle
    // owner is provided.
    val lifecycleOwner = LocalLifecycleOwner.current

    // 只用 ON_RESUME 检查权限（每次回到前台重新检查）
    androidx.compose.runtime.DisposableEffect(lifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed delivers ON_RESUME right away,
        // so the check also runs on first composition, not only after returning from the
        // background or from settings.
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                val locationFineGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                val locationCoarseGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                // The dialog appears only when both permissions are denied; granting either one,
                // for example approximate location only, hides it on the next resume.
                showLocationPermissionDialog = !locationFineGranted && !locationCoarseGranted
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves composition stops callbacks from writing
        // state of a composable that is gone.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Location permission dialog
    if (showLocationPermissionDialog) {
        // The empty onDismissRequest means back presses and taps outside do not close the dialog;
        // the user must choose settings or exit. After returning from settings, ON_RESUME rechecks
        // and shows the dialog again if location is still denied.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = {
                        showLocationPermissionDialog = false
                        // Open settings to enable location permission
                        val intent = android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // A package-scheme URI with this app's package name makes the settings
                            // screen open this app's own details page.
                            data = android.net.Uri.fromParts("package", context.packageName, null)
                        }
                        context.startActivity(intent)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    shape = RoundedCornerShape(50)
                ) { Text("去开启") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showLocationPermissionDialog = false
                    if (context is android.app.Activity) context.finishAffinity()
                }) { Text("退出") }
            },
            title = { Text("需要位置权限") },
            text = {
                Text("玄赏宝需要获取您的位置来同城配送。")
            },
            shape = RoundedCornerShape(20.dp),
            containerColor = MaterialTheme.colorScheme.surface
        )
    }

    // Show bottom bar when on home/publish/mine pages
    val showBottomBar = currentDestination?.route == BottomBarScreen.Home.route ||
            currentDestination?.route == BottomBarScreen.Publish.route ||
            currentDestination?.route == BottomBarScreen.Mine.route

    // Order matters: BottomNavigationBar reads the list by index as home, publish and mine.
    val navItems = remember {
        listOf(
            BottomNavItem(BottomBarScreen.Home, BottomBarScreen.Home.selectedIcon, BottomBarScreen.Home.unselectedIcon),
            BottomNavItem(BottomBarScreen.Publish, BottomBarScreen.Publish.selectedIcon, BottomBarScreen.Publish.unselectedIcon),
            BottomNavItem(BottomBarScreen.Mine, BottomBarScreen.Mine.selectedIcon, BottomBarScreen.Mine.unselectedIcon),
        )
    }

    // Both prompts are remembered lambdas, so the same references are passed on each recomposition
    // to the bar and to AppNavGraph.
    val onLoginRequired = remember {
        { messageNotifier.info("请登录后使用") }
    }

    val onCertificationRequired = remember {
        { messageNotifier.info("请先完成实名认证+企业认证（双认证）后发布任务") }
    }

    // The transparent container and zero content insets mean the scaffold adds no system-bar
    // padding; paddingValues reflects only the bottom bar, which is present only on the three tab
    // routes.
    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                // canPublish is passed already combined with login, and isLoggedIn separately, so
                // the bar can tell the login prompt apart from the certification prompt.
                BottomNavigationBar(
                    items = navItems,
                    currentDestination = currentDestination,
                    canPublish = isLoggedIn == true && canPublish,
                    isLoggedIn = isLoggedIn == true,
                    onNavigate = { screen ->
                        if (!currentDestination.isSelected(screen)) {
                            // Tapping the current tab does nothing; otherwise the stack is popped
                            // to the start destination with its state saved, launchSingleTop
                            // prevents a duplicate copy of the tab, and restoreState brings back
                            // the target tab's earlier stack, so each tab keeps its own history.
                            navController.navigate(screen.route) {
                                popUpTo(navController.graph.findStartDestination().id) {
                                    saveState = true
                                }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    },
                    onCertificationRequired = onCertificationRequired,
                    onLoginRequired = onLoginRequired
                )
            }
        },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->
        // Provide notifiers to all child composables
        androidx.compose.runtime.CompositionLocalProvider(
            com.lanlarex.ui.common.LocalMessageNotifier provides messageNotifier
        ) {
            // imePadding on the shared box lifts the graph and both message hosts above the soft
            // keyboard; the toast host sits 80 dp above the bottom so it clears the bottom bar,
            // while the snackbar hugs the bottom edge.
            Box(modifier = Modifier.fillMaxSize().imePadding()) {
                // Certification flags are combined with login here too, so a stale true value from
                // the view model after logout still reaches the graph as false.
                AppNavGraph(
                    navController = navController,
                    modifier = Modifier.padding(paddingValues),
                    isLoggedIn = isLoggedIn == true,
                    hasPublishCertification = isLoggedIn == true && canPublish,
                    hasAcceptCertification = isLoggedIn == true && canAccept,
                    hasPayPassword = hasPayPassword,
                    onLoginRequired = onLoginRequired,
                    pendingMessage = viewModel.pendingMessage.collectAsStateWithLifecycle().value,
                    onConsumeMessage = viewModel::consumeMessage,
                    onPostMessage = viewModel::postMessage,
                    onRefreshCertStatus = { viewModel.refreshCertStatus() },
                    onRefreshAcceptCert = { viewModel.refreshAcceptCertStatus() }
                )

                // Toast host - 放在底部导航栏上方
                AppToastHost(
                    toastData = toastData,
                    onDismiss = { toastData = null },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 80.dp)
                )

                // Snackbar host - at bottom
                AppSnackbarHost(
                    snackbarData = snackbarData,
                    onDismiss = { snackbarData = null },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }
    }

    // ===== App 更新对话框 =====
    val isDownloading by viewModel.isDownloading.collectAsStateWithLifecycle()
    // Download state lives in the view model, so the dialog's progress survives recomposition and
    // is updated by the polling loop and broadcast receiver below.
    val downloadProgress by viewModel.downloadProgress.collectAsStateWithLifecycle()

    // The dialog is shown for as long as latestVersion is non-null; dismissing it delegates to
    // dismissUpdateDialog in the view model.
    latestVersion?.let { version ->
        UpdateAvailableDialog(
            version = version,
            isDownloading = isDownloading,
            downloadProgress = downloadProgress,
            onUpdate = {
            // 使用 Android DownloadManager 系统下载
            if (!isDownloading) {
                // This branch runs only when the view model does not report a download in
                // progress, so a tap during an active download does not enqueue a second copy.
                val downloadManager = context.getSystemService(android.content.Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
                // The file is saved as lanlarex-<versionName>.apk in the public Downloads folder;
                // onInstall rebuilds exactly this path, so the two names must change together.
                // Metered and roaming networks are both allowed, and the system shows a
                // notification that stays after completion.
                val request = android.app.DownloadManager.Request(android.net.Uri.parse(version.downloadUrl))
                    .setTitle("悬赏宝 v${version.versionName}")
                    .setDescription("正在下载新版本...")
                    .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(
                        android.os.Environment.DIRECTORY_DOWNLOADS,
                        "lanlarex-${version.versionName}.apk"
                    )
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)

                // The id returned by enqueue is the only link to this download; both the progress
                // query and the completion broadcast filter on it.
                val downloadId = downloadManager.enqueue(request)
                // startDownload is called right after enqueue so the dialog switches to its
                // downloading state.
                viewModel.startDownload()

                // 轮询下载进度
                scope.launch {
                    // The loop ends only on success, failure or a missing row; it runs in the
                    // composition's coroutine scope, so it is cancelled if MainScreen leaves
                    // composition mid-download.
                    while (true) {
                        val query = android.app.DownloadManager.Query().setFilterById(downloadId)
                        val cursor = downloadManager.query(query)
                        // The query is filtered by one id, so at most one row comes back.
                        if (cursor.moveToFirst()) {
                            val status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS))
                            if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                                viewModel.finishDownload()
                                cursor.close()
                                break
                            } else if (status == android.app.DownloadManager.STATUS_FAILED) {
                                viewModel.cancelDownload()
                                cursor.close()
                                break
                            }
                            // Total size stays unknown (reported as -1) until the download starts,
                            // so progress is updated only once it is positive. Example: 2,000,000
                            // of 8,000,000 bytes gives 2,000,000 × 100 / 8,000,000 = 25; the
                            // multiplication is done on Long values before toInt.
                            val totalSize = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            val downloadedSize = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            if (totalSize > 0) {
                                viewModel.updateDownloadProgress((downloadedSize * 100 / totalSize).toInt())
                            }
                        } else {
                            // No row: the download was removed, e.g. cancelled from its notification.
                            viewModel.cancelDownload()
                            cursor.close()
                            break
                        }
                        // The cursor is closed on every pass before the delay, so each 500 ms poll
                        // opens and releases exactly one cursor.
                        cursor.close()
                        kotlinx.coroutines.delay(500)
                    }
                }

                // 注册下载完成广播
                androidx.core.content.ContextCompat.registerReceiver(
                    context,
                    object : android.content.BroadcastReceiver() {
                        // Registered as not exported, so only the system's download-complete
                        // broadcast reaches it; intents without the id extra yield -1. On a
                        // matching id it marks the download finished and unregisters itself, and
                        // the poll loop may also call finishDownload for the same download.
                        override fun onReceive(ctx: android.content.Context, intent: android.content.Intent) {
                            val id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                            if (id == downloadId) {
                                viewModel.finishDownload()
                                context.unregisterReceiver(this)
                            }
                        }
                    },
                    android.content.IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
        },
        onInstall = {
            val apkFile = java.io.File(
                android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOWNLOADS
                ), "lanlarex-${version.versionName}.apk"
            )
            val apkUri = androidx.core.content.FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile
            )
            val installIntent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                // The package-archive MIME type routes the intent to the installer. The
                // FileProvider authority must match the one declared for the app or getUriForFile
                // throws, and the read grant lets the installer open that content URI.
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK allows starting the installer when context is not an activity.
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(installIntent)
        },
        onDismiss = { viewModel.dismissUpdateDialog() }
        )
    }
}

/**
 * Lays out a 70 dp box with a 60 dp rounded surface at its bottom, leaving 10 dp above the surface
 * for the publish button, which is drawn last at TopCenter so it overlaps the surface. Publish is
 * gated here; home and mine navigate directly.
 */
@Composable
private fun BottomNavigationBar(
    items: List<BottomNavItem>,
    currentDestination: androidx.navigation.NavDestination?,
    canPublish: Boolean,
    isLoggedIn: Boolean,
    onNavigate: (BottomBarScreen) -> Unit,
    onCertificationRequired: () -> Unit,
    onLoginRequired: () -> Unit
) {
    // 固定3个按钮：home(首页), publish(发布), mine(我的)
    val homeItem = items[0]    // BottomBarScreen.Home
    // These indexes assume the order built in MainScreen; a list with fewer than three items would
    // throw.
    val publishItem = items[1]   // BottomBarScreen.Publish
    val mineItem = items[2]    // BottomBarScreen.Mine

    // Rounded-top bar: fixed side slots keep home/mine position stable,
    // while the publish action is a floating circular button in the middle.
    val isPublishSelected = currentDestination.isSelected(publishItem.screen)

    // Row weights 1 : 0.62 : 1 split the width after 32 dp of padding; on a 360 dp screen that
    // leaves 328 dp, so each side item gets about 125 dp and the middle spacer about 78 dp, just
    // wider than the 76 dp publish column above it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(60.dp),
            shape = RoundedCornerShape(
                topStart = 24.dp, topEnd = 24.dp
            ),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 7.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                NavSideItem(
                    item = homeItem,
                    selected = currentDestination.isSelected(homeItem.screen),
                    onClick = { onNavigate(homeItem.screen) },
                    modifier = Modifier.weight(1f)
                )

                Spacer(modifier = Modifier.weight(0.62f))

                NavSideItem(
                    item = mineItem,
                    selected = currentDestination.isSelected(mineItem.screen),
                    onClick = { onNavigate(mineItem.screen) },
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // The checks run in order: login first, then certification, then navigation. A logged-out
        // user always gets the login prompt, even before certification matters.
        PublishMainItem(
            item = publishItem,
            selected = isPublishSelected,
            onClick = {
                when {
                    !isLoggedIn -> onLoginRequired()
                    !canPublish -> onCertificationRequired()
                    else -> onNavigate(publishItem.screen)
                }
            },
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Draws one side tab. Clipping before background and click makes both the selected tint and the
 * press feedback follow the 16 dp rounded shape. When selected, the item gets a primary backdrop
 * at 10% alpha, a primary icon and a bold label; otherwise icon and label use textHint. Its width
 * comes from the weight modifier passed by the caller.
 */
@Composable
private fun NavSideItem(
    item: BottomNavItem,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = LocalExtendedColors.current
    val selectedShape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .height(48.dp)
            .clip(selectedShape)
            .background(if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else Color.Transparent)
            .stableClickable(shape = selectedShape, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(
                    if (selected) item.selectedIcon else item.unselectedIcon
                ),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (selected) MaterialTheme.colorScheme.primary else colors.textHint
            )
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = androidx.compose.ui.res.stringResource(item.screen.title),
                color = if (selected) MaterialTheme.colorScheme.primary else colors.textHint,
                fontSize = 10.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                lineHeight = 11.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Draws the floating publish button as a 48 dp gradient circle with a white icon; it always uses
 * selectedIcon, so only the label colour and weight show whether Publish is the current tab. Its
 * 70 dp height matches the bar box, so the circle sits at the top and the label below it.
 */
@Composable
private fun PublishMainItem(
    item: BottomNavItem,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = LocalExtendedColors.current
    Column(
        modifier = modifier
            .width(76.dp)
            .height(70.dp)
            .stableClickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The surface is transparent and supplies only the circular shadow; the inner box paints
        // the gradient within the same circle shape.
        Surface(
            modifier = Modifier.size(48.dp),
            shape = CircleShape,
            color = Color.Transparent,
            shadowElevation = 6.dp
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(
                        brush = androidx.compose.ui.graphics.Brush.linearGradient(
                            listOf(colors.gradientStart, colors.gradientEnd)
                        ),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(item.selectedIcon),
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(25.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = androidx.compose.ui.res.stringResource(item.screen.title),
            color = if (selected) MaterialTheme.colorScheme.primary else colors.textHint,
            fontSize = 10.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            lineHeight = 11.sp,
            maxLines = 1
        )
    }
}

/**
 * Walks the destination and its parent graphs, so a tab also counts as selected when the current
 * screen is nested in a graph whose route equals the tab's route; a null destination gives null,
 * which == true turns into false.
 */
private fun androidx.navigation.NavDestination?.isSelected(screen: BottomBarScreen): Boolean {
    return this?.hierarchy?.any { it.route == screen.route } == true
}
