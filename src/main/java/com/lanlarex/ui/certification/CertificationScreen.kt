/*
 * Renders a two-tab certification screen whose tab, typed fields and picked photo URIs are held in
 * saved local state, while certification status and submit progress come from the view model's
 * uiState. The current tab's status decides whether the form appears; submitting hands the picked
 * URIs as strings, plus the typed text, to the view model. Errors and success are one-shot events:
 * each is shown through the notifier and then cleared on the view model, and success also calls
 * onSuccess.
 */
package com.lanlarex.ui.certification

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lanlarex.data.model.CertStatusValue
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * 身份认证：实名认证（姓名、身份证号、身份证两面照片）与企业认证（企业名称、统一社会信用代码、
 * 营业执照、联系人）。照片从系统选择器以 content URI 取得。
 */
@Composable
fun CertificationScreen(
    onBack: () -> Unit,
    onSuccess: () -> Unit,
    viewModel: CertificationViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // changes made in the background show up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    // rememberSaveable keeps the tab, text and picked URIs (Uri is Parcelable) across rotation and
    // process recreation; each tab has its own fields, so switching tabs loses nothing typed.
    var tab by rememberSaveable { mutableStateOf(CertTab.Personal) }
    var realName by rememberSaveable { mutableStateOf("") }
    var idCard by rememberSaveable { mutableStateOf("") }
    var front by rememberSaveable { mutableStateOf<Uri?>(null) }
    var back by rememberSaveable { mutableStateOf<Uri?>(null) }
    var enterpriseName by rememberSaveable { mutableStateOf("") }
    var creditCode by rememberSaveable { mutableStateOf("") }
    var license by rememberSaveable { mutableStateOf<Uri?>(null) }
    var contactName by rememberSaveable { mutableStateOf("") }
    var contactPhone by rememberSaveable { mutableStateOf("") }
    // preview uses plain remember, so an open preview dialog is not restored after a configuration
    // change.
    var preview by remember { mutableStateOf<Uri?>(null) }
    // GetContent yields null when the picker is cancelled; the null check keeps the image picked
    // earlier instead of emptying the slot.
    val pickFront = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { if (it != null) front = it }
    val pickBack = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { if (it != null) back = it }
    val pickLicense = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { if (it != null) license = it }

    // Runs again whenever error changes; a null or blank error is neither shown nor cleared, and
    // clearError is called only after the message has been shown.
    LaunchedEffect(uiState.error) {
        uiState.error?.takeIf { it.isNotBlank() }?.let {
            notifier.error(it)
            viewModel.clearError()
        }
    }
    // A false flag does nothing, so this fires only when submitSuccess turns true; the order is
    // notify, clear the flag on the view model, then onSuccess.
    LaunchedEffect(uiState.submitSuccess) {
        if (uiState.submitSuccess) {
            notifier.success("认证资料已提交，请等待平台审核")
            viewModel.clearSubmitSuccess()
            onSuccess()
        }
    }

    // certStatus is null until loaded, which makes value null. Null is neither PENDING nor
    // VERIFIED, so the form shows while loading and the card reads 查询中.... Example: if
    // realCertStatusValue is PENDING, the personal tab hides its form while the enterprise tab may
    // still show one.
    val status = uiState.certStatus
    val value = if (tab == CertTab.Personal) status?.realCertStatusValue else status?.enterpriseCertStatusValue
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
            Column(Modifier.statusBarsPadding()) {
                Row(
                    Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onBack, content = ComposableSingletonsCertificationScreenKt.backIcon)
                    Text("身份认证", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                }
                Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Tabs follow CertTab declaration order and get equal widths from weight(1f);
                    // Personal is labelled 实名认证 and any other entry 企业认证.
                    CertTab.entries.forEach {
                        val selected = it == tab
                        Surface(
                            Modifier.weight(1f).stableClickable { tab = it },
                            shape = RoundedCornerShape(50),
                            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background,
                        ) {
                            Text(
                                if (it == CertTab.Personal) "实名认证" else "企业认证",
                                Modifier.padding(vertical = 8.dp),
                                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }
        // Items carry stable keys, so the status card keeps its slot while the form item is
        // swapped between tabs.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item(key = "status") {
                val reason = if (tab == CertTab.Personal) status?.realRejectReason else status?.enterpriseRejectReason
                CertStatusCard(if (tab == CertTab.Personal) "实名认证" else "企业认证", value, uiState.isLoading, reason)
            }
            // A pending or approved certification has nothing more to submit.
            if (value != CertStatusValue.PENDING && value != CertStatusValue.VERIFIED) {
                // The key includes the tab, so switching tabs disposes one form item and composes
                // the other; typed values survive because they live in the outer saved state, not
                // inside the item.
                item(key = "form$tab") {
                    FormCard {
                        if (tab == CertTab.Personal) {
                            CertInput(realName, { realName = it }, "真实姓名")
                            // Input is filtered, then cut to 18 characters, then upper-cased:
                            // typing "11a0x" stores "110X", and pasted text beyond 18 kept
                            // characters loses its tail.
                            CertInput(idCard, { idCard = it.filter { c -> c.isDigit() || c == 'X' || c == 'x' }.take(18).uppercase() }, "身份证号（18位）")
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                ImageSlot("身份证人像面", front, { pickFront.launch("image/*") }, { preview = it }, Modifier.weight(1f))
                                ImageSlot("身份证国徽面", back, { pickBack.launch("image/*") }, { preview = it }, Modifier.weight(1f))
                            }
                        } else {
                            CertInput(enterpriseName, { enterpriseName = it }, "企业名称")
                            // Only letters and digits are kept, at most 18, in upper case: "91-11
                            // 0000ab" becomes "91110000AB". isLetterOrDigit is Unicode-aware, so
                            // non-Latin letters also pass.
                            CertInput(creditCode, { creditCode = it.filter { c -> c.isLetterOrDigit() }.take(18).uppercase() }, "统一社会信用代码（18位）")
                            ImageSlot("营业执照", license, { pickLicense.launch("image/*") }, { preview = it })
                            CertInput(contactName, { contactName = it }, "联系人")
                            // Only digits are kept, at most 11: "138-0013-8000" becomes
                            // "13800138000".
                            CertInput(contactPhone, { contactPhone = it.filter { c -> c.isDigit() }.take(11) }, "联系电话", KeyboardType.Phone)
                        }
                        // The button is disabled while isSubmitting is true, so taps during a
                        // request do not start a second submit.
                        Button(
                            onClick = {
                                // The pictures are read from their URIs; the text fields are checked by the platform.
                                if (tab == CertTab.Personal) {
                                    // front and back are delegated properties that cannot be
                                    // smart-cast, so they are copied into locals before the null
                                    // check; both photos must be present before submitRealCert is
                                    // called.
                                    val frontUri = front
                                    val backUri = back
                                    if (frontUri == null || backUri == null) notifier.info("请上传身份证人像面和国徽面")
                                    else viewModel.submitRealCert(realName, idCard, frontUri.toString(), backUri.toString())
                                } else {
                                    // The same local copy applies to license: only the licence
                                    // photo is required here, and the text fields are passed as
                                    // typed, even when empty.
                                    val licenseUri = license
                                    if (licenseUri == null) notifier.info("请上传营业执照")
                                    else viewModel.submitEnterpriseCert(enterpriseName, creditCode, licenseUri.toString(), contactName, contactPhone)
                                }
                            },
                            enabled = !uiState.isSubmitting,
                            modifier = Modifier.fillMaxWidth().height(46.dp),
                            shape = RoundedCornerShape(50),
                            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                        ) {
                            XSBLoadingButtonContent(isLoading = uiState.isSubmitting, text = "提交认证", loadingText = "提交中...")
                        }
                    }
                }
            }
            // The notice item always comes last, for either tab and any status.
            item(key = "notice", content = ComposableSingletonsCertificationScreenKt.securityNoticeItem)
        }
    }

    // The dialog sits outside the Column and shows while preview holds a URI; back, an outside tap
    // or the close button sets preview to null.
    preview?.let { uri ->
        Dialog(onDismissRequest = { preview = null }) {
            Box {
                // Coil loads the content URI directly; FillWidth scales the picture to the dialog
                // width and keeps its aspect.
                AsyncImage(uri, contentDescription = "图片预览", modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.FillWidth)
                IconButton(
                    onClick = { preview = null },
                    modifier = Modifier.align(Alignment.TopEnd),
                    content = ComposableSingletonsCertificationScreenKt.closeIcon,
                )
            }
        }
    }
}

/**
 * Colour and hint are chosen from value; null and any other value, such as NONE, share the hint
 * colour and the fill-in prompt. The label uses value's own label; with no value it shows 查询中...
 * while loading, else NONE's label.
 */
@Composable
private fun CertStatusCard(title: String, value: CertStatusValue?, isLoading: Boolean, rejectReason: String?) {
    val ext = LocalExtendedColors.current
    val color = when (value) {
        CertStatusValue.VERIFIED -> ext.successGreen
        CertStatusValue.PENDING -> ext.warningYellow
        CertStatusValue.REJECTED -> MaterialTheme.colorScheme.error
        else -> ext.textHint
    }
    val hint = when (value) {
        CertStatusValue.VERIFIED -> "认证已通过"
        CertStatusValue.PENDING -> "资料已提交，平台正在审核"
        // A null reason falls back to fixed text: REJECTED with no reason reads
        // 未通过：资料不符合要求，请修改后重新提交.
        CertStatusValue.REJECTED -> "未通过：${rejectReason ?: "资料不符合要求"}，请修改后重新提交"
        else -> "请填写以下资料并上传照片"
    }
    FormCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            Text(
                value?.label ?: if (isLoading) "查询中..." else CertStatusValue.NONE.label,
                color = color,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Text(hint, color = ext.textHint, fontSize = 11.sp)
    }
}

/**
 * Shared card that stacks its children with 12 dp gaps inside 16 dp padding.
 */
@Composable
private fun FormCard(content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) { content() }
    }
}

/**
 * Single-line BasicTextField whose decorationBox shows the placeholder only while value is empty;
 * inner() must be called there once, or no text or cursor is drawn. onChange receives raw input,
 * so callers do their own filtering.
 */
@Composable
private fun CertInput(value: String, onChange: (String) -> Unit, placeholder: String, keyboardType: KeyboardType = KeyboardType.Text) {
    val ext = LocalExtendedColors.current
    BasicTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.background).padding(horizontal = 12.dp),
        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { inner ->
            Box(Modifier.fillMaxWidth().height(44.dp), contentAlignment = Alignment.CenterStart) {
                if (value.isEmpty()) Text(placeholder, color = ext.textHint, fontSize = 12.sp)
                inner()
            }
        },
    )
}

/** A picture to upload: empty, a tap picks one; picked, a tap previews it and "更换" picks another. */
@Composable
private fun ImageSlot(label: String, uri: Uri?, onPick: () -> Unit, onPreview: (Uri) -> Unit, modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    val shape = RoundedCornerShape(12.dp)
    // aspectRatio(1.6f) derives height from width: a slot 160 dp wide is 100 dp tall. Inside a Row
    // with weight(1f), each of the two slots gets half the width minus the 10 dp gap.
    Box(
        modifier
            .fillMaxWidth()
            .aspectRatio(1.6f)
            .clip(shape)
            .background(MaterialTheme.colorScheme.background)
            .border(1.dp, ext.textHint.copy(alpha = 0.5f), shape),
        contentAlignment = Alignment.Center,
    ) {
        if (uri == null) {
            // With no URI, the whole slot area is the tap target for picking.
            Column(Modifier.fillMaxSize().stableClickable(onClick = onPick), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(TablerIcons.Plus, null, Modifier.size(26.dp), tint = ext.textHint)
                Spacer(Modifier.height(4.dp))
                Text("上传$label", color = ext.textHint, fontSize = 11.sp)
            }
        } else {
            // Crop fills the slot and cuts off the overflow; a tap on the picture opens the
            // preview dialog with the same URI.
            AsyncImage(uri, contentDescription = label, modifier = Modifier.fillMaxSize().stableClickable { onPreview(uri) }, contentScale = ContentScale.Crop)
            Surface(Modifier.align(Alignment.TopStart).padding(6.dp), shape = RoundedCornerShape(50), color = Color.Black.copy(alpha = 0.45f)) {
                ComposableSingletonsCertificationScreenKt.previewLabel()
            }
            // The change chip is drawn after the image, over its bottom-end corner, and calls
            // onPick to replace the picture.
            Surface(Modifier.align(Alignment.BottomEnd).padding(6.dp).stableClickable(onClick = onPick), shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surface) {
                ComposableSingletonsCertificationScreenKt.changeLabel()
            }
        }
    }
}

/**
 * Stateless notice card with a shield icon and fixed text; it reads only the theme's extended
 * colours.
 */
@Composable
internal fun SecurityNotice() {
    val ext = LocalExtendedColors.current
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.clip(CircleShape).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))) {
                ComposableSingletonsCertificationScreenKt.shieldIcon()
            }
            Spacer(Modifier.width(12.dp))
            Text(
                "认证资料仅用于身份核验，平台加密保存，不会向第三方提供。",
                color = ext.textHint,
                fontSize = 11.sp,
            )
        }
    }
}
