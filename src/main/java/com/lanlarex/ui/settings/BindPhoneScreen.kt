/*
 * Renders the screen for moving an account to a new phone number, driven entirely by the state
 * flow of BindPhoneViewModel. The layout picks one of three bodies from the loaded and bound
 * flags: a loading view, a notice card, or the two verification steps with a confirm button. Text
 * edits, code requests, manual recovery and confirmation all go straight to view model methods,
 * and their results come back only through the same state. Error, info and success messages are
 * shown once through the message notifier and then cleared on the view model, and success also
 * leaves the screen. Private helpers draw the code button and the input fields, while the notice
 * card and the phone masking helper are visible outside this file.
 */
package com.lanlarex.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.LoadingScene
import com.lanlarex.ui.common.XSBLoadingAnimation
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors

import compose.icons.TablerIcons

/**
 * Stateless apart from the view model: everything shown is derived from uiState on each
 * recomposition, and onBack is called both by the back arrow and after a successful rebind.
 */
@Composable
fun BindPhoneScreen(
    onBack: () -> Unit,
    viewModel: BindPhoneViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // updates made in the background appear when the screen is shown again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    val extended = LocalExtendedColors.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The header is the first lazy item rather than a fixed bar, so it scrolls away with the
        // cards; the 14dp spacing also separates the header from the first card.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                Surface(
                    color = MaterialTheme.colorScheme.surface,
                    shadowElevation = 1.dp,
                ) {
                    // statusBarsPadding comes before height, so the row is the status bar inset
                    // plus 48dp tall and the surface colour fills in behind the status bar.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .statusBarsPadding()
                            .height(48.dp)
                            .padding(horizontal = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        IconButton(onClick = onBack) {
                            Icon(
                                imageVector = TablerIcons.ArrowLeft,
                                contentDescription = "返回",
                                modifier = Modifier.size(22.dp),
                                tint = MaterialTheme.colorScheme.onSurface,
                            )
                        }
                        Text(
                            text = "换绑手机号",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                }
            }

            item {
                Surface(
                    modifier = Modifier
                        .padding(horizontal = 18.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surface,
                    shadowElevation = 1.dp,
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(
                            text = "原手机号",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                        // hasBoundPhone is checked before profileLoaded, so a bound number is
                        // masked and shown even if the loaded flag is still false; "正在加载..."
                        // appears only when neither flag is set.
                        Text(
                            text = when {
                                uiState.hasBoundPhone -> uiState.currentPhone.toMaskedPhone()
                                uiState.profileLoaded -> "未绑定手机号"
                                else -> "正在加载..."
                            },
                            color = extended.textHint,
                            fontSize = 11.sp,
                        )
                    }
                }
            }

            when {
                // Branch order matters: nothing that can send a code is composed until the profile
                // is loaded, and an account with no bound phone gets only the notice card, never
                // the step cards.
                !uiState.profileLoaded -> {
                    item {
                        BindLoadingState(
                            modifier = Modifier
                                .padding(horizontal = 18.dp)
                                .fillMaxWidth(),
                        )
                    }
                }

                !uiState.hasBoundPhone -> {
                    item {
                        NoticeCard("当前账号未绑定手机号，暂不支持在换绑页发起修改。请先完成手机号绑定流程。")
                    }
                }

                else -> {
                    item {
                        Surface(
                            modifier = Modifier
                                .padding(horizontal = 18.dp)
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            color = MaterialTheme.colorScheme.surface,
                            shadowElevation = 1.dp,
                        ) {
                            Column(
                                modifier = Modifier.padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                Text(
                                    text = "第 1 步：验证原手机号",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                                Text(
                                    text = "验证码将发送至原手机号",
                                    color = extended.textHint,
                                    fontSize = 11.sp,
                                )
                                Spacer(Modifier.height(8.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    BindInputField(
                                        value = uiState.oldCode,
                                        onValueChange = viewModel::updateOldCode,
                                        placeholder = "原手机号验证码",
                                        keyboardType = KeyboardType.Number,
                                        icon = TablerIcons.Message,
                                        modifier = Modifier.weight(1f),
                                    )
                                    Spacer(Modifier.width(10.dp))
                                    // Text and clickability come from separate fields:
                                    // oldCountdown of 42 shows "42s", 0 or less shows the request
                                    // label, while enabled depends only on canSendOldCode.
                                    SendCodeButton(
                                        text = if (uiState.oldCountdown > 0) "${uiState.oldCountdown}s" else "获取验证码",
                                        enabled = uiState.canSendOldCode,
                                        isSending = uiState.isSendingOldCode,
                                        onClick = viewModel::sendOldCode,
                                    )
                                }
                                Spacer(Modifier.height(8.dp))
                                // The link does not show anything itself; requestManualRecovery
                                // reports back through infoMessage, which the effect further down
                                // turns into a notification.
                                Text(
                                    text = "原手机号无法接收验证码？",
                                    color = MaterialTheme.colorScheme.primary,
                                    fontSize = 11.sp,
                                    modifier = Modifier.stableClickable(
                                        onClick = viewModel::requestManualRecovery,
                                    ),
                                )
                                Text(
                                    text = "人工找回流程暂未开放，请联系客服处理。",
                                    color = extended.textHint,
                                    fontSize = 11.sp,
                                )
                            }
                        }
                    }

                    item {
                        Surface(
                            modifier = Modifier
                                .padding(horizontal = 18.dp)
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            color = MaterialTheme.colorScheme.surface,
                            shadowElevation = 1.dp,
                        ) {
                            Column(
                                modifier = Modifier.padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                Text(
                                    text = "第 2 步：验证新手机号",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                                Text(
                                    text = "新旧手机号不能相同",
                                    color = extended.textHint,
                                    fontSize = 11.sp,
                                )
                                Spacer(Modifier.height(8.dp))
                                // KeyboardType.Phone only chooses the soft keyboard and does not
                                // filter characters, so whatever is typed or pasted reaches
                                // updateNewPhone unchanged.
                                BindInputField(
                                    value = uiState.newPhone,
                                    onValueChange = viewModel::updateNewPhone,
                                    placeholder = "请输入新手机号",
                                    keyboardType = KeyboardType.Phone,
                                    icon = TablerIcons.Phone,
                                )
                                Spacer(Modifier.height(4.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    BindInputField(
                                        value = uiState.newCode,
                                        onValueChange = viewModel::updateNewCode,
                                        placeholder = "新手机号验证码",
                                        keyboardType = KeyboardType.Number,
                                        icon = TablerIcons.Message,
                                        modifier = Modifier.weight(1f),
                                    )
                                    Spacer(Modifier.width(10.dp))
                                    // Mirrors the first step's button but reads the new-number
                                    // countdown, permission and sending flags, so the two
                                    // countdowns run independently.
                                    SendCodeButton(
                                        text = if (uiState.newCountdown > 0) "${uiState.newCountdown}s" else "获取验证码",
                                        enabled = uiState.canSendNewCode,
                                        isSending = uiState.isSendingNewCode,
                                        onClick = viewModel::sendNewCode,
                                    )
                                }
                            }
                        }
                    }

                    item {
                        // Clickability depends only on canConfirm; isSubmitting only switches the
                        // content to the loading label and animation.
                        Button(
                            onClick = viewModel::confirm,
                            modifier = Modifier
                                .padding(horizontal = 18.dp)
                                .fillMaxWidth()
                                .height(48.dp),
                            enabled = uiState.canConfirm,
                            shape = RoundedCornerShape(50),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                            ),
                        ) {
                            XSBLoadingButtonContent(
                                text = "确认换绑",
                                isLoading = uiState.isSubmitting,
                                modifier = Modifier.fillMaxWidth(),
                                loadingText = "换绑中...",
                            )
                        }
                    }

                    item {
                        Text(
                            text = "换绑需同时通过原手机号与新手机号验证，任一步失败不会改变当前绑定。",
                            modifier = Modifier.padding(horizontal = 18.dp),
                            color = extended.textHint,
                            fontSize = 11.sp,
                        )
                    }
                }
            }
        }
    }
    // The effect is keyed on the message text and sits inside let, so it leaves composition once
    // the error is cleared; a different message starts a fresh effect, while the same text set
    // again after clearing fires again.
    uiState.error?.let { message ->
        LaunchedEffect(message) {
            // Notify first, then clear: clearing first would set error to null, remove this effect
            // and cancel it before the notifier call.
            notifier.error(message)
            viewModel.clearError()
        }
    }
    // The warning branch below needs an exact, character-for-character match of the full text; any
    // other info text, including a reworded version, is shown as plain info.
    uiState.infoMessage?.let { message ->
        LaunchedEffect(message) {
            // The manual recovery notice is shown as a warning, other info as plain info.
            if (message == "无法接收原手机号验证码时只能人工找回，该流程暂未开放，请联系客服处理。") {
                notifier.warning(message)
            } else {
                notifier.info(message)
            }
            viewModel.clearInfoMessage()
        }
    }
    // The order is notify, clear, then navigate, so the message is sent before onBack removes this
    // screen and a recomposition cannot show it twice.
    uiState.successMessage?.let { message ->
        LaunchedEffect(message) {
            notifier.success(message)
            viewModel.clearSuccessMessage()
            // Leaving is tied to the success message itself, so any success message set on this
            // view model closes the screen.
            onBack()
        }
    }
}

/**
 * Fixed-height pill that shows either its text or a small spinner; isSending only swaps the
 * content, and taps are still governed by enabled alone.
 */
@Composable
private fun SendCodeButton(
    text: String,
    enabled: Boolean,
    isSending: Boolean,
    onClick: () -> Unit,
) {
    val extended = LocalExtendedColors.current
    Surface(
        modifier = Modifier
            .height(48.dp)
            .stableClickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (enabled) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else MaterialTheme.colorScheme.background,
    ) {
        Box(
            modifier = Modifier.padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            if (isSending) {
                XSBLoadingAnimation(LoadingScene.Button, size = 16.dp)
            } else {
                Text(
                    text = text,
                    color = if (enabled) MaterialTheme.colorScheme.primary else extended.textHint,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Single-line controlled text field with an optional leading icon and placeholder; the caller owns
 * the text and sees each edit through onValueChange.
 */
@Composable
private fun BindInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType,
    icon: ImageVector? = null,
    modifier: Modifier = Modifier,
) {
    val extended = LocalExtendedColors.current
    // The caller's modifier is applied first, so a Row weight from the caller sizes this field's
    // slot and fillMaxWidth then fills that slot, not the whole row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon, both the icon and its 10dp gap are skipped, so the text starts right at
        // the 14dp padding.
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = extended.textHint,
            )
            Spacer(Modifier.width(10.dp))
        }
        // The field shows only the value passed in; if the caller's state rejects or rewrites an
        // edit, the displayed text follows the state, not the keystroke.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
            ),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { inner ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder is drawn in the same box as the inner text, only while value
                    // is empty, and is composed before inner() so the cursor and text are drawn
                    // over it.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = extended.textHint,
                            fontSize = 13.sp,
                        )
                    }
                    inner()
                }
            },
        )
    }
}

/**
 * Card with the fixed "暂不可用" title and caller-supplied body text, padded and shaped like the step
 * cards so it sits in their place in the list.
 */
@Composable
internal fun NoticeCard(text: String) {
    val extended = LocalExtendedColors.current
    Surface(
        modifier = Modifier
            .padding(horizontal = 18.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = "暂不可用",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(
                text = text,
                color = extended.textHint,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Shown until the cached profile has been read: a loading animation in the caller's item
 * modifier, then the folder's loading notice card, which pads itself.
 */
@Composable
private fun LazyItemScope.BindLoadingState(modifier: Modifier = Modifier) {
    // The outer Column gets no modifier; the caller's padding and width go only to the animation
    // box, and the notice below uses its own.
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Box(modifier, contentAlignment = Alignment.Center) {
            // The 64dp animation is centred within the full-width padded box.
            XSBLoadingAnimation(LoadingScene.PageTasks, size = 64.dp)
        }
        // The LazyItemScope receiver limits this helper to being called from inside an item block,
        // as it is from the screen above.
        accountLoadingNotice()
    }
}

// Keeps the first and last digits visible and masks the middle part.
fun String.toMaskedPhone(): String = when {
    // Eleven or more characters keep three at the start and four at the end with exactly four
    // stars between, e.g. "13812345678" becomes "138****5678" and "8613812345678" becomes
    // "861****5678".
    length >= 11 -> "${take(3)}****${takeLast(4)}"
    // Four to ten characters keep one at the start and two at the end, e.g. "12345" becomes
    // "1****45"; fewer than four, including an empty string, become "****".
    length >= 4 -> "${take(1)}****${takeLast(2)}"
    else -> "****"
}
