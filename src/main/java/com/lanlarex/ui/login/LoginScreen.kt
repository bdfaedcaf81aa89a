/*
 * Renders the sign-in screen with three modes (password, SMS code and registration), all driven by
 * the LoginUiState that LoginViewModel exposes. LoginScreen collects that state and forwards every
 * text edit and button press to the view model. It also turns one-shot messages and the success
 * flag into notifier calls and the onLoginSuccess callback. LoginCard uses state.loginMode to pick
 * the form fields, the primary button label and the mode links, so switching mode is just a state
 * change in the view model followed by recomposition. The field and button composables below keep
 * no remembered state; everything they show comes from their arguments.
 */
package com.lanlarex.ui.login

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.R
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * Entry composable: the navigation lambdas come from the caller, and all form logic goes through
 * the Hilt-provided view model. initialMode is applied once, so a caller can open the screen
 * directly in SMS or register mode.
 */
@Composable
fun LoginScreen(
    onBack: () -> Unit,
    onLoginSuccess: () -> Unit,
    onForgotPassword: () -> Unit = {},
    onAgreementClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
    initialMode: LoginMode = LoginMode.PASSWORD,
    viewModel: LoginViewModel = hiltViewModel()
) {
    // Lifecycle-aware collection pauses while the screen is below STARTED, so changes made while
    // it is stopped reach the effects below only after it starts again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The notifier is read from a CompositionLocal, so messages go to whichever notifier an
    // ancestor provides.
    val messageNotifier = LocalMessageNotifier.current
    // The as? cast yields null when the composition's context is not an Activity, and that null is
    // passed unchanged to startOneClickLogin.
    val activity = LocalContext.current as? Activity

    // Keyed on Unit, so this runs once each time the screen enters composition and never on
    // recomposition; a mode the user picks later is overwritten only if the screen leaves and
    // re-enters composition.
    LaunchedEffect(Unit) { viewModel.setInitialMode(initialMode) }

    // Each message effect is keyed on the message value itself. A non-null value is shown once
    // through the notifier and then handed back to the view model to clear, while a null value
    // does nothing. Info and success messages repeat the same pattern.
    LaunchedEffect(state.error) { state.error?.let { messageNotifier.error(it); viewModel.clearError() } }
    LaunchedEffect(state.infoMessage) { state.infoMessage?.let { messageNotifier.info(it); viewModel.clearInfoMessage() } }
    LaunchedEffect(state.successMessage) { state.successMessage?.let { messageNotifier.success(it); viewModel.clearSuccessMessage() } }
    // Keyed on the boolean, so onLoginSuccess runs when loginSuccess turns true, or is already
    // true on entering composition. It does not run again on later recompositions while the flag
    // stays true.
    LaunchedEffect(state.loginSuccess) { if (state.loginSuccess) onLoginSuccess() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The header art is the first child of the Box, so the back button and the form draw
            // on top of it; Crop with TopCenter keeps the image's top edge and trims the rest to a
            // 300dp band.
            Image(
                painter = painterResource(id = R.drawable.mine_header_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )

            // statusBarsPadding moves the back arrow below the status bar; the form Column below
            // has only a fixed top padding.
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(start = 10.dp, top = 4.dp)
            ) {
                // The arrow is a text glyph inside IconButton, which supplies the button's touch
                // target and click handling.
                Text(
                    text = "‹",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 32.sp
                )
            }

            // The form column starts 46dp from the top and overlaps the header image; its children
            // are spaced 10dp apart.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp)
                    .padding(top = 46.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The hero reads only the mode, so it changes exactly when loginMode does.
                LoginHero(mode = state.loginMode)

                LoginCard(
                    state = state,
                    onUsernameChange = viewModel::updateUsername,
                    onPasswordChange = viewModel::updatePassword,
                    onPhoneChange = viewModel::updatePhone,
                    onSmsCodeChange = viewModel::updateSmsCode,
                    onNicknameChange = viewModel::updateNickname,
                    onSendSms = viewModel::sendSms,
                    onPrimaryClick = {
                        when (state.loginMode) {
                            // state is a delegated property, so this reads the mode when the tap
                            // happens; e.g. in SMS mode the single primary button calls
                            // loginBySms.
                            LoginMode.PASSWORD -> viewModel.login()
                            LoginMode.SMS -> viewModel.loginBySms()
                            LoginMode.REGISTER -> viewModel.register()
                        }
                    },
                    onToggleMode = viewModel::toggleMode,
                    onSwitchToMode = viewModel::switchToMode,
                    onForgotPassword = onForgotPassword,
                    onOneClickLogin = { viewModel.startOneClickLogin(activity) }
                )

                // The agreement links sit below the card, outside it, and only call the caller's
                // callbacks.
                AgreementText(
                    onAgreementClick = onAgreementClick,
                    onPrivacyClick = onPrivacyClick
                )
            }
        }
    }
}

/**
 * Header text above the card; its only input is the mode, which chooses both the tagline and the
 * block height.
 */
@Composable
private fun LoginHero(mode: LoginMode) {
    // Register mode gets an 82dp block instead of 132dp, leaving more room for its form of three
    // or four fields.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (mode == LoginMode.REGISTER) 82.dp else 132.dp)
            .padding(start = 14.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "悬赏宝",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = when (mode) {
                // Each tagline has an explicit line break, so it renders as two lines at the 18sp
                // line height.
                LoginMode.PASSWORD -> "欢迎回来，登录后即可\n发布任务、接单赚钱"
                LoginMode.SMS -> "验证码登录，\n快速安全进入悬赏宝"
                LoginMode.REGISTER -> "注册账号，\n开启轻松悬赏与快速接单"
            },
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.82f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.sp
        )
    }
}

/**
 * Stateless card: every value comes from state and every action leaves through a callback, so
 * LoginScreen decides what each action does. The when expressions that produce strings must cover
 * every LoginMode. A new mode therefore fails to compile until each of them gets a branch.
 */
@Composable
private fun LoginCard(
    state: LoginUiState,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onSmsCodeChange: (String) -> Unit,
    onNicknameChange: (String) -> Unit,
    onSendSms: () -> Unit,
    onPrimaryClick: () -> Unit,
    onToggleMode: () -> Unit,
    onSwitchToMode: (LoginMode) -> Unit,
    onForgotPassword: () -> Unit,
    onOneClickLogin: () -> Unit
) {
    // Read once here so the send-code buttons in both the SMS and register branches can use
    // textHint.
    val extendedColors = LocalExtendedColors.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
        shadowElevation = 2.dp
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The title, with a short 30x4dp accent bar in the primary colour under it.
            Column {
                Text(
                    text = when (state.loginMode) {
                        LoginMode.PASSWORD -> "登录账号"
                        LoginMode.SMS -> "验证码登录"
                        LoginMode.REGISTER -> "注册账号"
                    },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Box(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .width(30.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(50))
                        .background(MaterialTheme.colorScheme.primary)
                )
            }

            // This adds to the Column's 10dp spacing, so the gap from the title block to the first
            // field is 10 + 6 + 10 = 26dp.
            Spacer(modifier = Modifier.height(6.dp))

            // Only the current mode's fields are composed. The text they showed lives in the view
            // model's state, not in the fields.
            when (state.loginMode) {
                LoginMode.PASSWORD -> {
                    // Password mode edits state.username and state.password.
                    LoginField(
                        value = state.username,
                        onValueChange = onUsernameChange,
                        placeholder = "请输入账号",
                        icon = TablerIcons.User,
                        keyboardType = KeyboardType.Text,
                        isPassword = false
                    )
                    LoginField(
                        value = state.password,
                        onValueChange = onPasswordChange,
                        placeholder = "请输入密码",
                        icon = TablerIcons.Lock,
                        keyboardType = KeyboardType.Password,
                        isPassword = true
                    )
                    // SpaceBetween pushes the mode link to the left edge and forgot-password to
                    // the right.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The switch goes through the view model, not a local flag, so the hero,
                        // title and fields all change together.
                        Text(
                            text = "验证码登录",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                            modifier = Modifier.stableClickable { onSwitchToMode(LoginMode.SMS) }
                        )
                        // The same forgot-password link appears in SMS mode; both call the
                        // caller's onForgotPassword rather than the view model.
                        Text(
                            text = "忘记密码",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                            modifier = Modifier.stableClickable(onClick = onForgotPassword)
                        )
                    }
                }
                LoginMode.SMS -> {
                    // SMS mode edits state.phone and state.smsCode. The Phone and Number keyboard
                    // types only choose the soft keyboard and do not filter what the change
                    // callbacks receive.
                    LoginField(
                        value = state.phone,
                        onValueChange = onPhoneChange,
                        placeholder = "请输入手机号",
                        icon = TablerIcons.Phone,
                        keyboardType = KeyboardType.Phone,
                        isPassword = false
                    )
                    // The send-code control is enabled only when smsCountdown is exactly 0 and
                    // nothing is loading. E.g. with smsCountdown 42 it reads 42s and ignores taps;
                    // at 0 it shows the request label and calls onSendSms unless isLoading is
                    // true. A negative countdown would show the request label yet stay disabled.
                    LoginField(
                        value = state.smsCode,
                        onValueChange = onSmsCodeChange,
                        placeholder = "请输入验证码",
                        icon = TablerIcons.Shield,
                        keyboardType = KeyboardType.Number,
                        isPassword = false,
                        trailing = {
                            val enabled = state.smsCountdown == 0 && !state.isLoading
                            Surface(
                                shape = RoundedCornerShape(12.dp),
                                color = if (enabled) {
                                    MaterialTheme.colorScheme.surface
                                } else {
                                    MaterialTheme.colorScheme.surface.copy(alpha = 0.5f)
                                },
                                border = androidx.compose.foundation.BorderStroke(
                                    1.dp,
                                    if (enabled) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        extendedColors.textHint.copy(alpha = 0.3f)
                                    }
                                )
                            ) {
                                Text(
                                    text = if (state.smsCountdown > 0) "${state.smsCountdown}s" else "获取验证码",
                                    modifier = Modifier
                                        .stableClickable(enabled) { onSendSms() }
                                        .padding(horizontal = 12.dp, vertical = 8.dp),
                                    color = if (enabled) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        extendedColors.textHint
                                    },
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    )
                    // Same layout as the password-mode link row, except the left link leads back
                    // to PASSWORD.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "密码登录",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                            modifier = Modifier.stableClickable { onSwitchToMode(LoginMode.PASSWORD) }
                        )
                        Text(
                            text = "忘记密码",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                            modifier = Modifier.stableClickable(onClick = onForgotPassword)
                        )
                    }
                }
                // Register mode reuses state.phone, state.smsCode and state.password, the same
                // fields the other modes edit. Any value the view model keeps across a mode switch
                // therefore appears here already filled.
                LoginMode.REGISTER -> {
                    LoginField(
                        value = state.phone,
                        onValueChange = onPhoneChange,
                        placeholder = "请输入手机号",
                        icon = TablerIcons.Phone,
                        keyboardType = KeyboardType.Phone,
                        isPassword = false
                    )
                    // The code field appears only when registerSmsEnabled is true; otherwise the
                    // form is phone, password and nickname.
                    if (state.registerSmsEnabled) {
                        // Same send-code control as in the SMS branch, reading the same
                        // smsCountdown and isLoading; edits to one copy need matching edits to the
                        // other.
                        LoginField(
                            value = state.smsCode,
                            onValueChange = onSmsCodeChange,
                            placeholder = "请输入验证码",
                            icon = TablerIcons.Shield,
                            keyboardType = KeyboardType.Number,
                            isPassword = false,
                            trailing = {
                                val enabled = state.smsCountdown == 0 && !state.isLoading
                                Surface(
                                    shape = RoundedCornerShape(12.dp),
                                    color = if (enabled) {
                                        MaterialTheme.colorScheme.surface
                                    } else {
                                        MaterialTheme.colorScheme.surface.copy(alpha = 0.5f)
                                    },
                                    border = androidx.compose.foundation.BorderStroke(
                                        1.dp,
                                        if (enabled) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            extendedColors.textHint.copy(alpha = 0.3f)
                                        }
                                    )
                                ) {
                                    Text(
                                        text = if (state.smsCountdown > 0) "${state.smsCountdown}s" else "获取验证码",
                                        modifier = Modifier
                                            .stableClickable(enabled) { onSendSms() }
                                            .padding(horizontal = 12.dp, vertical = 8.dp),
                                        color = if (enabled) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            extendedColors.textHint
                                        },
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        )
                    }
                    // isPassword masks the display with PasswordVisualTransformation; the value in
                    // state stays plain text.
                    LoginField(
                        value = state.password,
                        onValueChange = onPasswordChange,
                        placeholder = "请设置密码",
                        icon = TablerIcons.Lock,
                        keyboardType = KeyboardType.Password,
                        isPassword = true
                    )
                    LoginField(
                        value = state.nickname,
                        onValueChange = onNicknameChange,
                        placeholder = "昵称（选填）",
                        icon = TablerIcons.Bookmark,
                        keyboardType = KeyboardType.Text,
                        isPassword = false
                    )
                }
            }

            // The label follows the mode, but the click always goes to the single onPrimaryClick,
            // and LoginScreen does the routing.
            PrimaryLoginButton(
                text = when (state.loginMode) {
                    LoginMode.PASSWORD -> "立即登录"
                    LoginMode.SMS -> "登录"
                    LoginMode.REGISTER -> "立即注册"
                },
                isLoading = state.isLoading,
                onClick = onPrimaryClick
            )

            // 一键登录按钮：只在非注册模式显示
            if (state.loginMode != LoginMode.REGISTER) {
                // enabled = !isLoading dims one-click login and passes the flag to its click
                // modifier while a request runs.
                OneClickLoginButton(
                    onClick = onOneClickLogin,
                    enabled = !state.isLoading
                )
            }

            // Only password mode gets this shortcut, and it does the same as the SMS link above:
            // it switches to SMS mode.
            if (state.loginMode == LoginMode.PASSWORD) {
                PhoneQuickLoginButton(onClick = { onSwitchToMode(LoginMode.SMS) })
            }

            // 底部模式切换提示
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Password and SMS modes share the same prompt and link; only register mode
                // differs.
                Text(
                    text = when (state.loginMode) {
                        LoginMode.PASSWORD -> "还没有账号？"
                        LoginMode.SMS -> "还没有账号？"
                        LoginMode.REGISTER -> "已有账号？"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
                Text(
                    text = when (state.loginMode) {
                        LoginMode.PASSWORD -> " 立即注册"
                        LoginMode.SMS -> " 立即注册"
                        LoginMode.REGISTER -> " 去登录"
                    },
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.stableClickable {
                        // Both login modes lead to REGISTER, while REGISTER always returns to
                        // PASSWORD rather than the previous mode; e.g. SMS, then register, then
                        // back lands in password mode.
                        when (state.loginMode) {
                            LoginMode.PASSWORD -> onSwitchToMode(LoginMode.REGISTER)
                            LoginMode.SMS -> onSwitchToMode(LoginMode.REGISTER)
                            LoginMode.REGISTER -> onSwitchToMode(LoginMode.PASSWORD)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Controlled single-line field used for every input in the card, and internal, so other screens in
 * the module can reuse it. The text comes only from value, so a keystroke shows up only once
 * onValueChange leads to a new value; if the callback drops the input, the field stays unchanged.
 */
@Composable
internal fun LoginField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    icon: ImageVector,
    keyboardType: KeyboardType,
    isPassword: Boolean = false,
    trailing: @Composable (() -> Unit)? = null
) {
    val extendedColors = LocalExtendedColors.current
    // Fixed 54dp height with singleLine. KeyboardType only picks the soft keyboard, so pasted text
    // of any kind still reaches onValueChange. A null trailing leaves the trailing slot empty.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp),
        placeholder = { Text(text = placeholder, color = extendedColors.textHint, fontSize = 13.sp) },
        leadingIcon = {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(23.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        },
        trailingIcon = trailing,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = MaterialTheme.colorScheme.onSurface,
            unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
            focusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            cursorColor = MaterialTheme.colorScheme.primary,
            focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.28f),
            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
        )
    )
}

/**
 * Gradient primary button. Its clickable state is tied to !isLoading, and XSBLoadingButtonContent
 * receives the label, the loading flag and a fixed loading text.
 */
@Composable
private fun PrimaryLoginButton(
    text: String,
    isLoading: Boolean,
    onClick: () -> Unit
) {
    val extendedColors = LocalExtendedColors.current
    // The same shape is passed to clip and to stableClickable, so the gradient and the click
    // modifier share the 20dp corners.
    val buttonShape = RoundedCornerShape(20.dp)
    // Modifier order matters here: clip comes before background, so the gradient is cut to the
    // rounded shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clip(buttonShape)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        extendedColors.gradientStart,
                        extendedColors.gradientEnd
                    )
                )
            )
            .stableClickable(!isLoading, buttonShape, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        XSBLoadingButtonContent(
            text = text,
            isLoading = isLoading,
            loadingText = "登录中...",
            contentColor = Color.White
        )
    }
}

/**
 * Outlined shortcut button with a fixed label; it has no enabled flag and only forwards taps to
 * onClick.
 */
@Composable
private fun PhoneQuickLoginButton(onClick: () -> Unit) {
    // The click modifier sits on the Surface's own modifier, so the whole 48dp full-width button
    // is the tap target.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .stableClickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surface,
        border = androidx.compose.foundation.BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "◉",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Black
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "手机号快捷登录",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Secondary button whose look and click both follow enabled: the border, badge and label all dim
 * when it is false.
 */
@Composable
private fun OneClickLoginButton(
    onClick: () -> Unit,
    enabled: Boolean
) {
    val buttonShape = RoundedCornerShape(18.dp)
    // When enabled, the border is primary at 0.5 alpha; when disabled, it is outline at 0.35.
    val borderColor = if (enabled) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
    } else {
        MaterialTheme.colorScheme.outline.copy(alpha = 0.35f)
    }
    // Surface passes its minimum size down to its content. The Row below therefore spans the full
    // width and 48dp height, and Arrangement.Center centres the badge and label without
    // fillMaxWidth.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .stableClickable(enabled, onClick = onClick),
        shape = buttonShape,
        color = MaterialTheme.colorScheme.surface,
        border = androidx.compose.foundation.BorderStroke(1.dp, borderColor)
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The circular badge is primary, dropping to 40% alpha when disabled; the glyph on it
            // stays onPrimary.
            Surface(
                shape = androidx.compose.foundation.shape.CircleShape,
                color = if (enabled) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                }
            ) {
                Text(
                    text = "◉",
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Black
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "本机号码一键登录",
                color = if (enabled) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f)
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Agreement line built from four Text pieces in one Row; only the two bracketed titles are
 * clickable, each with its own callback.
 */
@Composable
private fun AgreementText(
    onAgreementClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    // A Row does not wrap, so on a narrow screen all four pieces stay on one line rather than
    // flowing onto a second.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "登录即表示同意 ",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        Text(
            text = "《用户协议》",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
            modifier = Modifier.stableClickable(onClick = onAgreementClick)
        )
        Text(
            text = " 与 ",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        Text(
            text = "《隐私政策》",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
            modifier = Modifier.stableClickable(onClick = onPrivacyClick)
        )
    }
}
