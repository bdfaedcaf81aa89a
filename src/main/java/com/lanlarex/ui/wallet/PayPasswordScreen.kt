/*
 * Shows the screen for setting, changing or resetting a six-digit payment password, with every
 * form field held as local Compose state and every server action sent through
 * PayPasswordViewModel. The view model's uiState drives the screen: whether a password already
 * exists (which moves the mode from SET to CHANGE), whether the page or the submit button shows
 * loading, and which error or success message to surface. SET and FORGOT are two-step flows
 * tracked by step, while CHANGE collects the old, new and confirm values on one page. The bottom
 * button both checks and dispatches each step, and a success message is shown, cleared and
 * followed by leaving the screen through onBack.
 */
package com.lanlarex.ui.wallet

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.XSBPageLoading
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors

import compose.icons.TablerIcons

/**
 * Entry composable for the screen; onBack is called both by the top-bar arrow and automatically
 * after any successful submit, so callers get one exit path for both cases. The view model
 * defaults to the Hilt-provided instance.
 */
@Composable
fun PayPasswordScreen(
    onBack: () -> Unit,
    viewModel: PayPasswordViewModel = hiltViewModel()
) {
    // Collected with lifecycle awareness, so updates pause while the screen is below STARTED;
    // every branch below reads this single state snapshot.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The extended colors supply textHint and successGreen, which MaterialTheme.colorScheme does
    // not have.
    val colors = LocalExtendedColors.current
    // Used only by the two message effects below, never directly by the form.
    val notifier = LocalMessageNotifier.current
    // 模式：SET-首次设置, CHANGE-修改, FORGOT-忘记
    var mode by remember { mutableStateOf(PayPasswordMode.SET) }
    // The new password in every mode. In SET it is typed on step 1 and only compared with confirm
    // on step 2; in FORGOT it is typed on step 2. Switching mode through the card clears it.
    var password by remember { mutableStateOf("") }
    // Only ever judged once it reaches six digits, both for the mismatch text and for enabling the
    // button.
    var confirm by remember { mutableStateOf("") }
    // Used only in CHANGE; choosing FORGOT leaves whatever was typed here untouched.
    var oldPassword by remember { mutableStateOf("") }
    // Meaningful only for SET and FORGOT; the CHANGE form and its button ignore it.
    var step by remember { mutableStateOf(1) } // 1 输入，2 二次确认

    // 验证码相关密码重置（忘记密码）
    var smsCode by remember { mutableStateOf("") }

    // 已设置支付密码时切换为修改模式
    LaunchedEffect(uiState.hasPassword) {
        // Only ever moves to CHANGE. The mode starts as SET, so a user without a password sees the
        // set flow, and because the effect reruns only when hasPassword changes, a later choice of
        // FORGOT is not overridden unless that flag flips again.
        if (uiState.hasPassword) mode = PayPasswordMode.CHANGE
    }
    // 错误 / 成功消息通知
    uiState.error?.let { err ->
        LaunchedEffect(err) {
            // The effect is keyed on the message text, so a recomposition while the same error is
            // still set does not notify a second time.
            notifier.error(err)
            // A refused reset goes back to step 1, where the SMS code can be corrected or sent again.
            if (mode == PayPasswordMode.FORGOT) step = 1
            viewModel.clearError()
        }
    }
    uiState.successMessage?.let { msg ->
        LaunchedEffect(msg) {
            // Every successful action ends the screen: the message is shown and cleared, then
            // onBack leaves, so no mode needs its own exit handling.
            notifier.success(msg)
            viewModel.clearSuccessMessage()
            onBack()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        when {
            // While isLoading the whole form is swapped for a page loader. The remembered fields
            // live above this when, so anything typed survives a loading phase.
            uiState.isLoading -> {
                XSBPageLoading(text = "正在同步数据...")
            }
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 40.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Top bar
                    item {
                        // The title follows mode only; moving between steps does not change it.
                        val title = when (mode) {
                            PayPasswordMode.SET -> "设置支付密码"
                            PayPasswordMode.CHANGE -> "修改支付密码"
                            PayPasswordMode.FORGOT -> "找回支付密码"
                        }
                        Surface(
                            color = MaterialTheme.colorScheme.surface,
                            shadowElevation = 1.dp
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .statusBarsPadding()
                                    .height(48.dp)
                                    .padding(horizontal = 6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Leaves the screen from any mode or step through the same onBack
                                // used after a success.
                                IconButton(onClick = onBack) {
                                    Icon(
                                        imageVector = TablerIcons.ChevronLeft,
                                        contentDescription = "返回",
                                        tint = MaterialTheme.colorScheme.onSurface,
                                        modifier = Modifier.size(26.dp)
                                    )
                                }
                                Text(
                                    title,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }

                    // 模式切换（已设置时显示）
                    if (uiState.hasPassword && mode != PayPasswordMode.FORGOT) {
                        // The switch card is shown only to users who already have a password, and
                        // it disappears once FORGOT is chosen, so from FORGOT the user either
                        // finishes the reset or leaves with the back button.
                        item {
                            Surface(
                                shape = RoundedCornerShape(16.dp),
                                color = MaterialTheme.colorScheme.surface,
                                modifier = Modifier
                                    .padding(horizontal = 18.dp)
                                    .fillMaxWidth(),
                                shadowElevation = 1.dp
                            ) {
                                Column {
                                    // Choosing CHANGE resets step and all three password fields,
                                    // so nothing typed in another mode or an earlier attempt
                                    // carries into the old/new/confirm form; smsCode is left as it
                                    // was.
                                    ModeRow(
                                        label = "修改支付密码",
                                        selected = mode == PayPasswordMode.CHANGE,
                                        onClick = {
                                            mode = PayPasswordMode.CHANGE
                                            step = 1
                                            oldPassword = ""
                                            password = ""
                                            confirm = ""
                                        }
                                    )
                                    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.background)
                                    // Choosing FORGOT clears new and confirm but keeps oldPassword
                                    // and smsCode; setting step to 1 makes the phone verification
                                    // show before the new-password fields.
                                    ModeRow(
                                        label = "找回支付密码",
                                        selected = mode == PayPasswordMode.FORGOT,
                                        onClick = {
                                            mode = PayPasswordMode.FORGOT
                                            step = 1
                                            password = ""
                                            confirm = ""
                                        }
                                    )
                                }
                            }
                        }
                    }

                    // 表单卡片
                    item {
                        Surface(
                            shape = RoundedCornerShape(16.dp),
                            color = MaterialTheme.colorScheme.surface,
                            modifier = Modifier
                                .padding(horizontal = 18.dp)
                                .fillMaxWidth(),
                            shadowElevation = 1.dp
                        ) {
                            Column(
                                modifier = Modifier.padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Content is chosen by mode first and then, for SET and FORGOT, by
                                // step; each branch writes only the fields its mode's button
                                // checks.
                                when (mode) {
                                    PayPasswordMode.SET -> {
                                        if (step == 1) {
                                            Text("设置6位数字支付密码", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                                            Text("用于提现和资金操作的安全验证", color = colors.textHint, fontSize = 11.sp)
                                            // PasswordDotsInput already drops non-digits; take(6)
                                            // caps the length here, so typing a seventh digit onto
                                            // 123456 leaves 123456.
                                            PasswordDotsInput(password, "请输入6位支付密码", onValueChange = { v -> password = v.take(6) })
                                        } else {
                                            Text("再次确认支付密码", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                                            Text("请再次输入以确认", color = colors.textHint, fontSize = 11.sp)
                                            PasswordDotsInput(confirm, "请再次输入6位支付密码", onValueChange = { v -> confirm = v.take(6) })
                                            // The mismatch text appears only once confirm is
                                            // complete, so a partial entry such as 123 against
                                            // 123456 shows nothing; the button below uses the same
                                            // equality check.
                                            if (confirm.length == 6 && password != confirm) {
                                                Text("两次密码不一致", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
                                            }
                                        }
                                    }
                                    // All three inputs share one page, and the button submits
                                    // directly without a second step.
                                    PayPasswordMode.CHANGE -> {
                                        // 验证原密码
                                        Text("验证原密码", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                                        PasswordDotsInput(oldPassword, "请输入原支付密码", onValueChange = { v -> oldPassword = v.take(6) })
                                        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.background)
                                        // 新密码
                                        Text("设置新密码", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                                        PasswordDotsInput(password, "请输入新支付密码", onValueChange = { v -> password = v.take(6) })
                                        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.background)
                                        Text("确认新密码", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                                        PasswordDotsInput(confirm, "请再次输入新密码", onValueChange = { v -> confirm = v.take(6) })
                                        if (confirm.length == 6 && password != confirm) {
                                            Text("两次密码不一致", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
                                        }
                                    }
                                    PayPasswordMode.FORGOT -> {
                                        if (step == 1) {
                                            Text("通过手机验证重置密码", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                                            Text("验证通过后可设置新密码", color = colors.textHint, fontSize = 11.sp)
                                            // A null or blank phone falls through to the run
                                            // branch below. In that case the step-1 button also
                                            // stays disabled, because its check requires a
                                            // non-blank userPhone.
                                            uiState.userPhone?.takeIf { it.isNotBlank() }?.let { phone ->
                                                // 已绑定手机号
                                                Text("已绑定手机号", color = colors.textHint, fontSize = 11.sp)
                                                Row(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                                                ) {
                                                    Text(
                                                        maskPhone(phone),
                                                        color = MaterialTheme.colorScheme.onSurface,
                                                        fontSize = 15.sp,
                                                        fontWeight = FontWeight.Bold,
                                                        modifier = Modifier.weight(1f)
                                                    )
                                                    // Enabled only when no send is in flight and the
                                                    // countdown has reached zero. The countdown value
                                                    // comes from uiState, and this screen only displays
                                                    // it.
                                                    SmsCodeButton(
                                                        countdown = uiState.smsCountdown,
                                                        isSending = uiState.isSendingSms,
                                                        enabled = !uiState.isSendingSms && uiState.smsCountdown == 0,
                                                        onClick = { viewModel.sendSmsCode(phone) }
                                                    )
                                                }
                                                Spacer(Modifier.height(4.dp))
                                                Text("验证码", color = colors.textHint, fontSize = 11.sp)
                                                Spacer(Modifier.height(4.dp))
                                                BasicTextField(
                                                    value = smsCode,
                                                    onValueChange = { v ->
                                                        smsCode = v.filter { it.isDigit() }.take(6)
                                                    },
                                                    singleLine = true,
                                                    modifier = Modifier.fillMaxWidth(),
                                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                                    textStyle = TextStyle(
                                                        color = MaterialTheme.colorScheme.onSurface,
                                                        fontSize = 15.sp,
                                                        fontWeight = FontWeight.Bold
                                                    ),
                                                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                                                    decorationBox = { innerTextField ->
                                                        Box(
                                                            modifier = Modifier
                                                                .fillMaxWidth()
                                                                .clip(RoundedCornerShape(10.dp))
                                                                .background(MaterialTheme.colorScheme.background)
                                                                .padding(horizontal = 16.dp, vertical = 14.dp)
                                                        ) {
                                                            // The placeholder is drawn in the same Box before
                                                            // the inner field, so it sits underneath and
                                                            // disappears as soon as a digit is entered.
                                                            if (smsCode.isEmpty()) {
                                                                Text("请输入6位验证码", color = colors.textHint, fontSize = 13.sp)
                                                            }
                                                            innerTextField()
                                                        }
                                                    }
                                                )
                                            } ?: run {
                                                // 未绑定手机号：提示用户
                                                Text("未获取到绑定手机号", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
                                            }
                                        } else {
                                            // The SMS code from step 1 stays in smsCode while this
                                            // step is shown, and it is sent together with the new
                                            // password on submit.
                                            Text("设置新支付密码", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                                            Text("请输入新的6位数字支付密码", color = colors.textHint, fontSize = 11.sp)
                                            PasswordDotsInput(password, "请输入新支付密码", onValueChange = { v -> password = v.take(6) })
                                            PasswordDotsInput(confirm, "请再次输入新密码", onValueChange = { v -> confirm = v.take(6) })
                                            if (confirm.length == 6 && password != confirm) {
                                                Text("两次密码不一致", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 安全提示
                    item {
                        // The same tip is shown in every mode and step.
                        SecurityTip(text = "切勿将支付密码透露给他人，应与登录密码不同")
                    }

                    // CTA
                    item {
                        // Example: in CHANGE with oldPassword 111111, password 222222 and confirm
                        // 22222, the result is false until confirm becomes 222222. The trailing
                        // isSubmitting check applies to the whole when result, so every mode is
                        // disabled while a request is in flight, which prevents duplicate submits.
                        val enabled = when (mode) {
                            // Step 1 of SET needs only six digits, because the confirm field is
                            // not shown yet; step 2 adds the match.
                            PayPasswordMode.SET -> if (step == 1) password.length == 6 else (password.length == 6 && password == confirm)
                            PayPasswordMode.CHANGE -> oldPassword.length == 6 && password.length == 6 && password == confirm
                            PayPasswordMode.FORGOT -> {
                                if (step == 1) {
                                    // Step 1 checks only that the code has six digits and that a
                                    // phone exists. The code itself is checked only when the reset
                                    // is submitted on step 2.
                                    smsCode.length == 6 && !uiState.userPhone.isNullOrBlank()
                                } else {
                                    password.length == 6 && password == confirm
                                }
                            }
                        } && !uiState.isSubmitting
                        Button(
                            onClick = {
                                when (mode) {
                                    PayPasswordMode.SET -> {
                                        // Step 1 of SET only advances locally and sends nothing;
                                        // the password goes out once, after confirmation.
                                        if (step == 1) step = 2 else viewModel.setPayPassword(password)
                                    }
                                    PayPasswordMode.CHANGE -> {
                                        // Old and new passwords go out in a single call; confirm
                                        // is used only for the local check and is never sent.
                                        viewModel.changePayPassword(oldPassword, password)
                                    }
                                    PayPasswordMode.FORGOT -> {
                                        if (step == 1) {
                                            step = 2 // 进入设置新密码步骤
                                        } else {
                                            // The reset request carries the phone, the code typed
                                            // on step 1 and the new password together.
                                            viewModel.resetPayPassword(uiState.userPhone ?: "", smsCode, password)
                                        }
                                    }
                                }
                            },
                            enabled = enabled,
                            modifier = Modifier
                                .padding(horizontal = 18.dp)
                                .fillMaxWidth()
                                .height(48.dp),
                            shape = RoundedCornerShape(50),
                            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                        ) {
                            // The label follows the same mode and step pair as the click handler,
                            // so each label names what the tap will do.
                            val btnText = when (mode) {
                                PayPasswordMode.SET -> if (step == 1) "下一步" else "确认设置"
                                PayPasswordMode.CHANGE -> "确认修改"
                                PayPasswordMode.FORGOT -> if (step == 1) "验证" else "确认重置"
                            }
                            // While isSubmitting the content shows the loading text; the button is
                            // also disabled through enabled during that time.
                            XSBLoadingButtonContent(
                                isLoading = uiState.isSubmitting,
                                text = btnText,
                                modifier = Modifier.fillMaxWidth(),
                                loadingText = "处理中..."
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One selectable row of the mode card. The selected row is tinted and bold with a check mark, and
 * the other shows a chevron. It only reports taps through onClick; the caller changes mode and
 * clears fields.
 */
@Composable
private fun ModeRow(label: String, selected: Boolean, onClick: () -> Unit) {
    val colors = LocalExtendedColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .stableClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.weight(1f)
        )
        // The trailing icon is the only marker besides text color and weight that shows which row
        // is active.
        if (selected) {
            Icon(
                imageVector = TablerIcons.Check,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(20.dp)
            )
        } else {
            Icon(
                imageVector = TablerIcons.ChevronRight,
                contentDescription = null,
                tint = colors.textHint,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

/**
 * Digit-only input drawn as six boxes instead of visible text. It filters out non-digits but does
 * not cap the length; every caller applies take(6). The real text field is placed inside a
 * zero-size box after the row, so only the boxes are visible while the field still takes keyboard
 * input.
 */
@Composable
private fun PasswordDotsInput(value: String, placeholder: String, onValueChange: (String) -> Unit) {
    val colors = LocalExtendedColors.current
    Column {
        Text(placeholder, color = colors.textHint, fontSize = 11.sp)
        // The placeholder text is shown as a fixed label above the boxes, not inside the field, so
        // it stays visible after digits are entered.
        Spacer(Modifier.height(8.dp))
        // 简易节点样式输入：6个圆点可视化
        BasicTextField(
            value = value,
            onValueChange = { v -> onValueChange(v.filter { it.isDigit() }) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            visualTransformation = PasswordVisualTransformation(),
            textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Always draws six boxes. Box idx is filled when value has more than idx
                    // characters, so value 1234 fills boxes 0 to 3 and leaves 4 and 5 empty.
                    repeat(6) { idx ->
                        val filled = idx < value.length
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (filled) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else MaterialTheme.colorScheme.background),
                            contentAlignment = Alignment.Center
                        ) {
                            // A filled box shows a small dot rather than the digit.
                            // PasswordVisualTransformation also masks the hidden field itself.
                            if (filled) {
                                Box(
                                    modifier = Modifier
                                        .size(10.dp)
                                        .clip(RoundedCornerShape(50))
                                        .background(MaterialTheme.colorScheme.primary)
                                )
                            }
                        }
                    }
                }
                Box(modifier = Modifier.size(0.dp)) { innerTextField() }
            }
        )
    }
}

/**
 * Internal rather than private, so other screens in the module can reuse this shield-and-text row.
 */
@Composable
internal fun SecurityTip(text: String) {
    val colors = LocalExtendedColors.current
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(imageVector = TablerIcons.Shield, contentDescription = null, tint = colors.successGreen, modifier = Modifier.size(16.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
    }
}

/**
 * 手机号脱敏：保留前3位和后4位，中间以 **** 替代
 */
private fun maskPhone(phone: String): String {
    // Inputs shorter than seven characters are returned as they are, because the leading three and
    // trailing four would overlap. For example, 123456 would otherwise become 123****3456.
    // 12345678901 becomes 123****8901, and a seven-character 1234567 becomes 123****4567.
    if (phone.length < 7) return phone
    val prefix = phone.take(3)
    val suffix = phone.takeLast(4)
    return "$prefix****$suffix"
}

/**
 * 验证码按钮（倒计时）
 */
@Composable
private fun SmsCodeButton(
    countdown: Int,
    isSending: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The surface color reflects enabled, and the enabled flag also blocks taps, so a tap during
    // sending or the countdown does nothing.
    androidx.compose.material3.Surface(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(50),
        color = if (enabled) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.surfaceVariant
    ) {
        androidx.compose.material3.Text(
            text = when {
                // isSending takes priority over countdown, so a send in flight shows the sending
                // label even if a countdown is still set. Otherwise a countdown of 45 shows 45s,
                // and zero shows the request label again.
                isSending -> "发送中..."
                countdown > 0 -> "${countdown}s"
                else -> "获取验证码"
            },
            color = if (enabled) androidx.compose.ui.graphics.Color.White
            else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)
        )
    }
}
