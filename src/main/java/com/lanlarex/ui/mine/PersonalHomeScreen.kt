/*
 * Shows and edits the user's own profile: an avatar that opens the system content picker, text
 * fields for nickname, email and city, a read-only phone, a gender chooser and a save button.
 * Every edit goes straight to PersonalHomeViewModel and the screen redraws from its state flow, so
 * the form keeps no local copies. A picked image is handed over as a URI string for the view model
 * to upload. Errors and a finished save are reported once through the shared notifier and then
 * cleared in the view model.
 */
package com.lanlarex.ui.mine

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lanlarex.ui.common.LoadingScene
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingAnimation
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.XSBPageLoading
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.settings.SettingsScreenTopBar
import com.lanlarex.ui.theme.LocalExtendedColors

@Composable
fun PersonalHomeScreen(
    onBack: () -> Unit,
    viewModel: PersonalHomeViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    val extended = LocalExtendedColors.current
    // The picked image arrives as a content URI; the view model reads it through the resolver.
    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.uploadAndSetAvatar(it.toString()) }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        SettingsScreenTopBar("个人主页", onBack)
        // While loading, only the top bar and the loading view are shown; returning from the
        // Column lambda skips the whole form.
        if (uiState.isLoading) {
            XSBPageLoading("正在加载资料...")
            return@Column
        }
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Taps are disabled during an upload so a second pick cannot start over the first.
                // The picker is limited to image types, and backing out of it yields a null URI,
                // so nothing is uploaded.
                Box(
                    Modifier
                        .size(84.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f))
                        .stableClickable(enabled = !uiState.isUploadingAvatar) { pickAvatar.launch("image/*") },
                    contentAlignment = Alignment.Center,
                ) {
                    // A blank avatar becomes a null model, so no load is attempted and the tinted
                    // circle shows instead.
                    AsyncImage(
                        model = uiState.avatar.ifBlank { null },
                        contentDescription = "头像",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // Declared after the image inside the Box, so the upload animation is drawn on
                    // top of the current avatar.
                    if (uiState.isUploadingAvatar) XSBLoadingAnimation(LoadingScene.Upload, size = 40.dp)
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    if (uiState.isUploadingAvatar) "头像上传中..." else "点击更换头像",
                    color = extended.textHint,
                    fontSize = 11.sp,
                )
            }
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 1.dp,
            ) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    ProfileField("昵称", uiState.nickname, viewModel::updateNickname)
                    // Passing null for the change handler makes the phone field read-only and
                    // greys its text.
                    ProfileField("手机号", uiState.phone, null)
                    ProfileField("邮箱", uiState.email, viewModel::updateEmail)
                    ProfileField("城市", uiState.city, viewModel::updateCity)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("性别", Modifier.width(56.dp), color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
                        // Selection is a plain string match on uiState.gender, so a stored value
                        // other than these three options leaves no chip highlighted.
                        listOf("男", "女", "保密").forEach { option ->
                            val selected = uiState.gender == option
                            // Clip comes before the background, so the pill shape bounds the fill.
                            // The padding after the click modifier keeps the whole pill tappable.
                            Text(
                                option,
                                modifier = Modifier
                                    .padding(end = 10.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(
                                        if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background
                                    )
                                    .stableClickable { viewModel.updateGender(option) }
                                    .padding(horizontal = 16.dp, vertical = 6.dp),
                                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }
            // Disabled while a save is running, so taps cannot start a second save.
            Button(
                onClick = viewModel::saveProfile,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !uiState.isSaving,
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            ) {
                XSBLoadingButtonContent(
                    text = "保存资料",
                    isLoading = uiState.isSaving,
                    loadingText = "保存中...",
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }

    // The effect reruns only when the error text changes, which is why the error is cleared right
    // after it is shown.
    uiState.error?.let { message ->
        LaunchedEffect(message) {
            notifier.error(message)
            viewModel.clearError()
        }
    }
    // LaunchedEffect(Unit) runs once each time this branch enters composition. After saveSuccess
    // turns false the branch leaves, so a later true enters it again and shows the notice anew.
    if (uiState.saveSuccess) {
        LaunchedEffect(Unit) {
            notifier.success("资料已保存")
            viewModel.clearSaveSuccess()
        }
    }
}

/** A labelled single-line field; without onValueChange it is read-only. */
@Composable
private fun ProfileField(label: String, value: String, onValueChange: ((String) -> Unit)?) {
    val extended = LocalExtendedColors.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(56.dp), color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
        // With no handler, edits go to a no-op lambda and readOnly is set, so the field never
        // changes and its text takes the hint color.
        BasicTextField(
            value = value,
            onValueChange = onValueChange ?: {},
            readOnly = onValueChange == null,
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 14.dp),
            textStyle = TextStyle(
                color = if (onValueChange == null) extended.textHint else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
            ),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { inner ->
                Box(Modifier.fillMaxWidth().height(44.dp), contentAlignment = Alignment.CenterStart) {
                    // BasicTextField has no placeholder or height of its own. The decoration box
                    // supplies a 44 dp row centered vertically and shows the empty-value hint
                    // under the inner field.
                    if (value.isEmpty()) Text("未填写", color = extended.textHint, fontSize = 13.sp)
                    inner()
                }
            },
        )
    }
}
