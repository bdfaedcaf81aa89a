/*
 * Builds the account tab: a profile card or a guest card followed by a fixed list of shortcut
 * rows, all driven by MineViewModel's state. A lifecycle observer asks the view model to refresh
 * whenever the screen resumes. Rows that need an account are wrapped so that a logged-out tap goes
 * to login instead. The body shows a loading view, a full-page error with retry when a logged-in
 * user has no profile, or the list. Messages passed in by the caller, and errors over a loaded
 * profile, go to the shared notifier.
 */
package com.lanlarex.ui.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lanlarex.data.model.CertStatusValue
import com.lanlarex.data.model.UserProfile
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBErrorState
import com.lanlarex.ui.common.XSBPageLoading
import com.lanlarex.ui.common.normalizeImageUrl
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.settings.toMaskedPhone
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

@Composable
fun MineScreen(
    onLoginClick: () -> Unit,
    onRegisterClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onTaskRecordClick: (String) -> Unit,
    onNotificationClick: () -> Unit,
    onCertificationClick: () -> Unit,
    onDisputeClick: () -> Unit,
    onHelpClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onPersonalHomeClick: () -> Unit,
    onCreditCenterClick: () -> Unit,
    pendingMessage: String? = null,
    onConsumeMessage: () -> Unit = {},
    viewModel: MineViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    val extended = LocalExtendedColors.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // 每次回到前台刷新资料
    DisposableEffect(lifecycleOwner) {
        // A newly added observer is brought up to the current state, so ON_RESUME also fires on
        // first display, not only on returns to the foreground.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshOnResume()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect runs the returned value when the lifecycle owner changes or the screen
        // leaves composition; a new owner reruns this block and registers a fresh observer.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Entries that need an account send a logged-out user to login instead.
    val loggedIn = uiState.isLoggedIn
    // guarded captures loggedIn from this composition; a change in login state recomposes the
    // screen and rebuilds every wrapped lambda with the new value.
    fun guarded(action: () -> Unit): () -> Unit = { if (loggedIn) action() else onLoginClick() }
    val profile = uiState.profile
    // The raw status text goes through CertStatusValue.fromLabel, and the resulting label becomes
    // the certification row's subtitle. With no profile or no status it stays null and no subtitle
    // line is drawn.
    val realCert = profile?.realCertStatus?.let { CertStatusValue.fromLabel(it).label }
    // Help and settings are left unwrapped, so they open even for a guest; the other seven rows go
    // through guarded. The credit row also passes the profile's credit level, which is null when
    // there is no profile.
    val entries = listOf(
        MineEntry(TablerIcons.clipboardList, "我发布的任务", null, extended.infoBlue, guarded { onTaskRecordClick("published") }),
        MineEntry(TablerIcons.tasks, "我接的任务", null, extended.successGreen, guarded { onTaskRecordClick("accepted") }),
        MineEntry(TablerIcons.bell, "消息通知", null, extended.warningYellow, guarded(onNotificationClick)),
        MineEntry(TablerIcons.Wallet, "我的钱包", null, extended.taskBargain, guarded(onBalanceClick)),
        MineEntry(TablerIcons.Shield, "实名认证", realCert, extended.taskSurvey, guarded(onCertificationClick)),
        MineEntry(TablerIcons.star, "信用中心", null, extended.taskFavorite, guarded(onCreditCenterClick), profile?.creditLevel),
        MineEntry(TablerIcons.AlertTriangle, "争议处理", null, extended.taskVote, guarded(onDisputeClick)),
        MineEntry(TablerIcons.Help, "帮助中心", null, extended.taskShare, onHelpClick),
        MineEntry(TablerIcons.settings, "设置", null, extended.textHint, onSettingsClick),
    )

    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Branches are tried in order, so loading hides everything, including the error page.
        when {
            uiState.isLoading -> XSBPageLoading("正在加载...")
            // The full error page is used only when a logged-in user has no profile to show; a
            // guest with an error still gets the list with the guest card.
            loggedIn && profile == null && uiState.error != null ->
                XSBErrorState(uiState.error.orEmpty(), Modifier.statusBarsPadding().padding(18.dp)) {
                    // Retry clears the shown error before requesting the profile again.
                    viewModel.clearError()
                    viewModel.refreshUserProfile()
                }
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                item {
                    // A profile that is present while logged out is ignored, and the guest card
                    // with login and register is shown instead.
                    if (loggedIn && profile != null) {
                        ProfileHeader(profile, onPersonalHomeClick, onBalanceClick, onCreditCenterClick, onTaskRecordClick)
                    } else {
                        GuestHeader(onLoginClick, onRegisterClick)
                    }
                }
                // Rows are keyed by title, so each title must stay unique; lazy lists reject
                // duplicate keys.
                items(entries, key = { it.title }) { MineEntryRow(it) }
            }
        }
    }

    // The effect is keyed on the message, so it runs only when the text changes. A null or empty
    // message shows nothing, and onConsumeMessage runs only after a notice has been shown.
    LaunchedEffect(pendingMessage) {
        if (!pendingMessage.isNullOrEmpty()) {
            notifier.info(pendingMessage)
            onConsumeMessage()
        }
    }
    // A failed refresh over a shown profile is dropped by the view model; without one the error
    // state above shows it.
    if (profile != null) {
        // The effect is keyed on the error text, so each distinct error is shown once before the
        // view model is asked to clear it.
        uiState.error?.let { message ->
            LaunchedEffect(message) {
                notifier.error(message)
                viewModel.clearError()
            }
        }
    }
}

/**
 * Draws the logged-in card: tapping the avatar row opens the personal home, and each of the four
 * stats opens its own screen. The published and accepted counts reuse onTaskRecordClick with the
 * same two keys as the entry rows.
 */
@Composable
private fun ProfileHeader(
    profile: UserProfile,
    onPersonalHomeClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onCreditCenterClick: () -> Unit,
    onTaskRecordClick: (String) -> Unit,
) {
    val extended = LocalExtendedColors.current
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        Column(Modifier.fillMaxWidth().statusBarsPadding().padding(18.dp)) {
            Row(
                Modifier.fillMaxWidth().stableClickable(onClick = onPersonalHomeClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank normalized URL becomes a null model, so no image is requested and the
                // tinted circle is all that shows.
                AsyncImage(
                    model = normalizeImageUrl(profile.avatar).ifBlank { null },
                    contentDescription = "头像",
                    modifier = Modifier.size(56.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f)) {
                    // The name falls back from nickname to username, and then to an empty line
                    // when both are null.
                    Text(
                        profile.nickname ?: profile.username ?: "",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    // A null phone shows the fixed fallback text instead of a masked number.
                    Text(profile.phone?.toMaskedPhone() ?: "未绑定手机号", color = extended.textHint, fontSize = 12.sp)
                }
                Text("个人主页", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
            }
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth()) {
                // The balance is shown with two decimals after the yuan sign, so 12.5 becomes
                // ¥12.50.
                ProfileStat("余额", "¥%.2f".format(profile.balance), onBalanceClick)
                ProfileStat("信用分", profile.creditScore.toString(), onCreditCenterClick)
                ProfileStat("已发布", profile.publishedCount.toString()) { onTaskRecordClick("published") }
                ProfileStat("已接单", profile.acceptedCount.toString()) { onTaskRecordClick("accepted") }
            }
        }
    }
}

/**
 * As a RowScope extension, each stat can take weight 1, so the four stats split the row into equal
 * quarters; the whole column is the tap target.
 */
@Composable
private fun RowScope.ProfileStat(label: String, value: String, onClick: () -> Unit) {
    Column(
        Modifier.weight(1f).stableClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        Text(label, color = LocalExtendedColors.current.textHint, fontSize = 11.sp)
    }
}

/**
 * Shown to logged-out users; the two buttons take equal halves of the row through weight 1 each.
 */
@Composable
private fun GuestHeader(onLoginClick: () -> Unit, onRegisterClick: () -> Unit) {
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        Column(Modifier.fillMaxWidth().statusBarsPadding().padding(18.dp)) {
            Text("未登录", color = MaterialTheme.colorScheme.onSurface, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
            Text("登录后查看任务、钱包与消息", color = LocalExtendedColors.current.textHint, fontSize = 12.sp)
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(
                    onClick = onLoginClick,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                ) { Text("登录") }
                OutlinedButton(onClick = onRegisterClick, modifier = Modifier.weight(1f), shape = RoundedCornerShape(50)) {
                    Text("注册")
                }
            }
        }
    }
}

/**
 * Draws one shortcut card. The entry color tints the icon and, at 12 percent alpha, the icon tile
 * and badge backgrounds.
 */
@Composable
private fun MineEntryRow(entry: MineEntry) {
    val extended = LocalExtendedColors.current
    Surface(
        modifier = Modifier.padding(horizontal = 18.dp).fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        // Clickable is applied before padding, so the whole card, including its inner padding,
        // responds to taps.
        Row(
            Modifier.fillMaxWidth().stableClickable(onClick = entry.onClick).padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(32.dp).background(entry.color.copy(alpha = 0.12f), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(entry.icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = entry.color)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(entry.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // Subtitle and badge are drawn only when they are not null; without a subtitle,
                // the title sits alone in the vertically centered column.
                entry.subtitle?.let { Text(it, color = extended.textHint, fontSize = 11.sp) }
            }
            entry.badge?.let {
                Text(
                    it,
                    modifier = Modifier.background(entry.color.copy(alpha = 0.12f), RoundedCornerShape(50)).padding(horizontal = 8.dp, vertical = 2.dp),
                    color = entry.color,
                    fontSize = 11.sp,
                )
            }
            Icon(TablerIcons.ChevronRight, contentDescription = null, modifier = Modifier.size(18.dp), tint = extended.textHint)
        }
    }
}
