package com.lanlarex.ui.publish

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lanlarex.data.model.RegionItem
import com.lanlarex.data.model.TaskType
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBInlineLoading
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.XSBScreenTopBar
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * The publish tab. Logged out, uncertified or without a pay password it shows the matching gate;
 * otherwise the form, whose values and checks all live in [PublishTaskViewModel].
 */
@Composable
fun PublishTaskScreen(
    onPublished: () -> Unit,
    onNotificationClick: () -> Unit,
    isLoggedIn: Boolean,
    onLoginClick: () -> Unit,
    hasCertification: Boolean,
    hasPayPassword: Boolean,
    onRefreshCert: suspend () -> Boolean,
    onCertClick: () -> Unit,
    onSetPayPassword: () -> Unit,
    viewModel: PublishTaskViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    val scope = rememberCoroutineScope()
    // A refresh that finds the certification approved opens the form before the caller's flag
    // catches up.
    var certified by remember(hasCertification) { mutableStateOf(hasCertification) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        XSBScreenTopBar(
            title = "发布任务",
            actions = {
                IconButton(onClick = onNotificationClick) {
                    Icon(TablerIcons.bell, contentDescription = "消息通知", tint = MaterialTheme.colorScheme.onSurface)
                }
            },
        )
        when {
            !isLoggedIn -> PublishGate("登录后即可发布任务", "去登录", onLoginClick)
            !certified -> PublishGate("发布任务前需完成实名认证", "去认证") {
                // The status is fetched again first: an approval since the last check opens the form.
                scope.launch { if (onRefreshCert()) certified = true else onCertClick() }
            }
            !hasPayPassword -> PublishGate("发布任务需冻结赏金，请先设置支付密码", "设置支付密码", onSetPayPassword)
            else -> PublishForm(uiState, viewModel)
        }
    }
    uiState.error?.let { message ->
        LaunchedEffect(message) {
            notifier.error(message)
            viewModel.clearError()
        }
    }
    if (uiState.publishSuccess) {
        LaunchedEffect(Unit) {
            notifier.success("任务发布成功")
            viewModel.consumePublishSuccess()
            onPublished()
        }
    }
}

@Composable
private fun PublishGate(message: String, action: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = message, color = LocalExtendedColors.current.textHint, fontSize = 13.sp)
        Button(onClick = onClick, modifier = Modifier.padding(top = 16.dp), shape = RoundedCornerShape(50)) {
            Text(text = action)
        }
    }
}

@Composable
private fun PublishForm(uiState: PublishTaskUiState, viewModel: PublishTaskViewModel) {
    val extended = LocalExtendedColors.current
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        viewModel.addSampleImages(uris.map(Uri::toString))
    }
    var showDatePicker by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        FormCard("任务类型", uiState.typeError) {
            if (uiState.isLoading && uiState.taskTypes.isEmpty()) {
                XSBInlineLoading("正在加载任务类型...")
            } else {
                TaskTypeGrid(uiState.taskTypes, uiState.selectedTypeCode.orEmpty(), remember(viewModel) { SelectTypeFunction(viewModel) })
            }
        }
        FormCard("任务信息", null) {
            PublishInputField(uiState.title, remember(viewModel) { UpdateTitleFunction(viewModel) }, "任务标题", uiState.titleError, counter = "${uiState.title.length}/$TITLE_MAX_LENGTH")
            PublishInputField(uiState.description, remember(viewModel) { UpdateDescriptionFunction(viewModel) }, "任务描述", uiState.descriptionError, singleLine = false, counter = "${uiState.description.length}/$DESCRIPTION_MAX_LENGTH")
            PublishInputField(uiState.completionStandard, remember(viewModel) { UpdateCompletionStandardFunction(viewModel) }, "完成标准（选填）", null, singleLine = false)
            PublishInputField(uiState.contactWay, remember(viewModel) { UpdateContactWayFunction(viewModel) }, "联系方式（选填）", null)
        }
        FormCard("赏金与人数", null) {
            PublishInputField(uiState.rewardAmount, remember(viewModel) { UpdateRewardAmountFunction(viewModel) }, "单人赏金（元）", uiState.rewardAmountError, KeyboardType.Decimal)
            PublishInputField(uiState.needCount, remember(viewModel) { UpdateNeedCountFunction(viewModel) }, "需求人数", uiState.needCountError, KeyboardType.Number)
            FieldBox(modifier = Modifier.stableClickable { showDatePicker = true }) {
                Text(
                    text = uiState.deadline.ifEmpty { "截止日期" },
                    color = if (uiState.deadline.isEmpty()) extended.textHint else MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                )
            }
            ErrorText(uiState.deadlineError)
            Text(
                text = "需冻结 ¥${"%.2f".format(uiState.freezeAmount)}（含 5% 服务费）",
                color = extended.textHint,
                fontSize = 11.sp,
            )
        }
        FormCard("地区限制", null) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                RegionDropdown("省份", uiState.provinces, uiState.provinceId, remember(viewModel) { UpdateProvinceFunction(viewModel) }, Modifier.weight(1f))
                RegionDropdown("城市", uiState.cities, uiState.cityId, remember(viewModel) { UpdateCityFunction(viewModel) }, Modifier.weight(1f))
                RegionDropdown("区县", uiState.districts, uiState.districtId, remember(viewModel) { UpdateDistrictFunction(viewModel) }, Modifier.weight(1f))
            }
            if (uiState.provinceId != null) {
                Text(
                    text = "不限地区",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp,
                    modifier = Modifier.stableClickable(onClick = remember(viewModel) { ClearRegionFunction(viewModel) }),
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "禁止同省用户接单", fontSize = 13.sp, modifier = Modifier.weight(1f))
                Switch(
                    checked = uiState.forbidSameProvince,
                    onCheckedChange = remember(viewModel) { UpdateForbidSameProvinceFunction(viewModel) },
                )
            }
        }
        FormCard("示例图片（${uiState.sampleImages.size}/3）", null) {
            SampleImages(uiState.sampleImages, { pickImages.launch("image/*") }, remember(viewModel) { RemoveSampleImageFunction(viewModel) })
        }
        FormCard("支付密码", null) {
            PublishInputField(uiState.payPassword, viewModel::updatePayPassword, "请输入6位支付密码", null, KeyboardType.NumberPassword, password = true)
        }
        ErrorText(uiState.balanceError)
        Button(
            onClick = viewModel::publishTask,
            enabled = !uiState.isPublishing,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(50),
        ) {
            XSBLoadingButtonContent(text = "发布任务", isLoading = uiState.isPublishing, loadingText = "发布中...")
        }
    }

    if (showDatePicker) {
        val state = rememberDatePickerState(initialSelectedDateMillis = System.currentTimeMillis() + ONE_DAY_MILLIS)
        val onDeadline = remember(viewModel) { UpdateDeadlineFunction(viewModel) }
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    // The picker gives UTC midnight of the chosen day; the view model formats local time.
                    state.selectedDateMillis?.let { onDeadline(it - TimeZone.getDefault().getOffset(it)) }
                    showDatePicker = false
                }) { Text("确定") }
            },
            dismissButton = { TextButton(onClick = { showDatePicker = false }) { Text("取消") } },
        ) {
            DatePicker(state = state)
        }
    }
}

@Composable
private fun TaskTypeGrid(types: List<TaskType>, selectedTypeCode: String, onTypeSelected: (TaskType) -> Unit) {
    val itemContent = remember(types, selectedTypeCode, onTypeSelected) {
        TaskTypeGridItemContent(types, selectedTypeCode, onTypeSelected)
    }
    val rows = (types.size + 3) / 4
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .fillMaxWidth()
            .height((rows * 44).dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        userScrollEnabled = false,
    ) {
        @Suppress("UNCHECKED_CAST")
        items(
            count = types.size,
            key = TaskTypeGridKeyAt(TaskTypeGridDefaultKey, types) as (Int) -> Any,
            span = TaskTypeGridSpanAt({ _, _ -> GridItemSpan(1) }, types),
            contentType = TaskTypeGridContentTypeAt(TaskTypeGridDefaultKey, types),
        ) { i -> itemContent(this, i) }
    }
}

@Composable
internal fun TaskTypeTile(type: TaskType, selected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .height(36.dp)
            .stableClickable(shape = RoundedCornerShape(10.dp), onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = type.typeName,
                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}

@Composable
private fun RegionDropdown(label: String, regions: List<RegionItem>, selectedId: Long?, onSelect: (Long) -> Unit, modifier: Modifier) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        FieldBox(modifier = Modifier.stableClickable(enabled = regions.isNotEmpty()) { expanded = true }) {
            Text(
                text = regions.firstOrNull { it.id == selectedId }?.name ?: label,
                color = if (selectedId == null) LocalExtendedColors.current.textHint else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            regions.forEach { region ->
                DropdownMenuItem(
                    text = { Text(region.name) },
                    onClick = {
                        expanded = false
                        onSelect(region.id)
                    },
                )
            }
        }
    }
}

@Composable
private fun SampleImages(images: List<String>, onAdd: () -> Unit, onRemove: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        images.forEachIndexed { index, uri ->
            Box(modifier = Modifier.size(72.dp)) {
                AsyncImage(
                    model = uri,
                    contentDescription = "示例图片${index + 1}",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop,
                )
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(20.dp)
                        .stableClickable(shape = RoundedCornerShape(50)) { onRemove(index) },
                    shape = RoundedCornerShape(50),
                    color = Color.Black.copy(alpha = 0.6f),
                ) {
                    Icon(TablerIcons.X, contentDescription = "删除图片", tint = Color.White, modifier = Modifier.padding(3.dp))
                }
            }
        }
        if (images.size < 3) {
            Surface(
                modifier = Modifier
                    .size(72.dp)
                    .stableClickable(shape = RoundedCornerShape(10.dp), onClick = onAdd),
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.background,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(TablerIcons.Plus, contentDescription = "添加图片", tint = LocalExtendedColors.current.textHint)
                }
            }
        }
    }
}

@Composable
private fun FormCard(title: String, error: String?, content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = title, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            content()
            ErrorText(error)
        }
    }
}

@Composable
private fun FieldBox(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.background)
            .then(modifier)
            .padding(horizontal = 14.dp, vertical = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        content()
    }
}

@Composable
private fun PublishInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    error: String?,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    password: Boolean = false,
    counter: String? = null,
) {
    val extended = LocalExtendedColors.current
    FieldBox {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = singleLine,
            minLines = if (singleLine) 1 else 3,
            visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { inner ->
                Box {
                    if (value.isEmpty()) {
                        Text(text = placeholder, color = extended.textHint, fontSize = 13.sp)
                    }
                    inner()
                }
            },
        )
    }
    if (counter != null) {
        Text(text = counter, color = extended.textHint, fontSize = 10.sp, modifier = Modifier.fillMaxWidth())
    }
    ErrorText(error)
}

@Composable
private fun ErrorText(error: String?) {
    if (error != null) {
        Text(text = error, color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
    }
}
