/*
 * Shows the password reset form and forwards every edit and tap to ForgotPasswordViewModel,
 * drawing only what its state flow holds. Error and success messages from the state are shown once
 * through the shared notifier and then cleared in the view model. The SMS link is gated by the
 * countdown and sending flags, and the reset button is gated by the submitting flag.
 */
package com.lanlarex.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.settings.SettingsScreenTopBar
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * Resets a forgotten password with an SMS code sent to the account's phone; onSuccess runs once
 * the server has taken the new password.
 */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    onSuccess: () -> Unit,
    viewModel: ForgotPasswordViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen's lifecycle is below STARTED,
    // so state is read only while the screen is visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current

    // Each effect reruns only when its message value changes, which is why the message is cleared
    // right after it is shown.
    LaunchedEffect(state.errorMessage) { state.errorMessage?.let { notifier.error(it); viewModel.clearError() } }
    LaunchedEffect(state.successMessage) {
        state.successMessage?.let { message ->
            notifier.success(message)
            viewModel.clearSuccessMessage()
            // The "code sent" notice keeps the screen open; only the finished reset leaves it.
            if (message != "验证码已发送") onSuccess()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        SettingsScreenTopBar(title = "找回密码", onBack = onBack)
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Every field writes straight back through a view model update method, so the text on
            // screen is always the state's copy.
            LoginField(state.phone, viewModel::updatePhone, "请输入手机号", TablerIcons.Phone, KeyboardType.Phone)
            // The send link is live only when no countdown is running and no send is in flight.
            // During a countdown it shows the seconds left (a countdown of 45 reads 45s) and takes
            // the hint color. The same enabled value decides both the color and whether
            // stableClickable reacts.
            LoginField(
                value = state.smsCode,
                onValueChange = viewModel::updateSmsCode,
                placeholder = "请输入验证码",
                icon = TablerIcons.Shield,
                keyboardType = KeyboardType.Number,
                trailing = {
                    val enabled = state.countdown == 0 && !state.isSendingSms
                    Text(
                        text = if (state.countdown > 0) "${state.countdown}s" else "获取验证码",
                        modifier = Modifier
                            .stableClickable(enabled, onClick = viewModel::sendSms)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        color = if (enabled) MaterialTheme.colorScheme.primary else LocalExtendedColors.current.textHint,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )
            LoginField(state.newPassword, viewModel::updateNewPassword, "请设置新密码（6-20位）", TablerIcons.Lock, KeyboardType.Password, isPassword = true)
            LoginField(state.confirmPassword, viewModel::updateConfirmPassword, "请再次输入新密码", TablerIcons.Lock, KeyboardType.Password, isPassword = true)
            // The button is disabled while a reset request is in flight, so repeated taps do not
            // submit twice; at the same time its content swaps to the loading text.
            Button(
                onClick = viewModel::resetPassword,
                enabled = !state.isSubmitting,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(20.dp)
            ) {
                XSBLoadingButtonContent(text = "重置密码", isLoading = state.isSubmitting, loadingText = "提交中...")
            }
        }
    }
}
