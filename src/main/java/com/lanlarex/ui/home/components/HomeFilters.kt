package com.lanlarex.ui.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.data.model.RegionItem
import com.lanlarex.data.model.TaskType
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.home.AmountFilterOption
import com.lanlarex.ui.home.CreditSortOption
import com.lanlarex.ui.home.PublishTimeFilterOption
import compose.icons.TablerIcons

/**
 * 任务类型筛选：可多选，点“全部”清空选择
 */
@Composable
fun TaskTypeComprehensiveFilter(
    taskTypes: List<TaskType>,
    selectedTypeCodes: Set<String>,
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onTypesSelected: (Set<String>) -> Unit,
    modifier: Modifier = Modifier
) {
    val label = when (selectedTypeCodes.size) {
        0 -> "任务类型"
        1 -> taskTypes.find { it.typeCode in selectedTypeCodes }?.typeName ?: "任务类型"
        else -> "类型(${selectedTypeCodes.size})"
    }
    FilterTab(label, selectedTypeCodes.isNotEmpty(), isExpanded, onExpandedChange, modifier) {
        OptionItem("全部", selectedTypeCodes.isEmpty()) { onTypesSelected(emptySet()) }
        taskTypes.forEach { type ->
            val selected = type.typeCode in selectedTypeCodes
            OptionItem(type.typeName, selected) {
                onTypesSelected(if (selected) selectedTypeCodes - type.typeCode else selectedTypeCodes + type.typeCode)
            }
        }
    }
}

/**
 * 金额筛选：单选，再点已选项取消
 */
@Composable
fun AmountFilter(
    selectedOption: AmountFilterOption?,
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onOptionSelected: (AmountFilterOption?) -> Unit,
    modifier: Modifier = Modifier
) {
    FilterTab(selectedOption?.label ?: "金额", selectedOption != null, isExpanded, onExpandedChange, modifier) {
        AmountFilterOption.entries.forEach { option ->
            OptionItem(option.label, option == selectedOption) {
                onOptionSelected(if (option == selectedOption) null else option)
                onExpandedChange(false)
            }
        }
    }
}

/**
 * 综合筛选：发布时间、信用排序、地区（含“我的位置”），底部重置与确定
 */
@Composable
fun ComprehensiveFilter(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    selectedTimeOption: PublishTimeFilterOption?,
    selectedCreditOption: CreditSortOption?,
    provinces: List<RegionItem>,
    cities: List<RegionItem>,
    selectedProvinceId: Long?,
    selectedCityId: Long?,
    userProvinceId: Long?,
    userCityId: Long?,
    userProvinceName: String?,
    userCityName: String?,
    onTimeOptionSelected: (PublishTimeFilterOption?) -> Unit,
    onCreditOptionSelected: (CreditSortOption?) -> Unit,
    onProvinceSelected: (Long?) -> Unit,
    onCitySelected: (Long?) -> Unit,
    onUserLocationSelected: () -> Unit,
    onReset: () -> Unit,
    onConfirmGroup: () -> Unit,
    modifier: Modifier = Modifier
) {
    var tab by remember { mutableStateOf(ComprehensiveTab.PublishTime) }
    val active = selectedTimeOption != null || selectedCreditOption != null || selectedProvinceId != null
    FilterTab("综合", active, isExpanded, onExpandedChange, modifier, Modifier.width(320.dp)) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            ComprehensiveTab.entries.forEach { entry ->
                Text(
                    entry.label,
                    modifier = Modifier.stableClickable { tab = entry },
                    color = if (entry == tab) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    fontWeight = if (entry == tab) FontWeight.ExtraBold else FontWeight.Normal
                )
            }
        }
        when (tab) {
            ComprehensiveTab.PublishTime -> PublishTimeFilterOption.entries.forEach { option ->
                OptionItem(option.label, option == selectedTimeOption) {
                    onTimeOptionSelected(if (option == selectedTimeOption) null else option)
                }
            }

            ComprehensiveTab.CreditCert -> CreditSortOption.entries.forEach { option ->
                OptionItem(option.label, option == selectedCreditOption) {
                    onCreditOptionSelected(if (option == selectedCreditOption) null else option)
                }
            }

            ComprehensiveTab.Region -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (userProvinceId != null) {
                    val mine = selectedProvinceId == userProvinceId && selectedCityId == userCityId
                    val place = listOfNotNull(userProvinceName, userCityName).distinct().joinToString(" ")
                    OptionItem("我的位置 $place".trim(), mine, onClick = onUserLocationSelected)
                }
                RegionFilterRow(
                    provinces = provinces,
                    cities = cities,
                    selectedProvinceId = selectedProvinceId,
                    selectedCityId = selectedCityId,
                    onProvinceSelected = onProvinceSelected,
                    onCitySelected = onCitySelected,
                    onClearRegion = { onProvinceSelected(null) }
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            OutlinedButton(onClick = onReset, modifier = Modifier.weight(1f)) { Text("重置") }
            Button(onClick = onConfirmGroup, modifier = Modifier.weight(1f)) { Text("确定") }
        }
    }
}

/** 筛选标签：点击展开下拉面板，已有筛选时高亮 */
@Composable
private fun FilterTab(
    label: String,
    active: Boolean,
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier,
    menuModifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val color = if (active || isExpanded) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
    Box(modifier) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .stableClickable { onExpandedChange(!isExpanded) },
            shape = RoundedCornerShape(50),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 1.dp
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    label,
                    modifier = Modifier.weight(1f, fill = false),
                    color = color,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Icon(
                    if (isExpanded) TablerIcons.chevronUp else TablerIcons.chevronDown,
                    null,
                    Modifier.size(14.dp),
                    tint = color
                )
            }
        }
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { onExpandedChange(false) },
            modifier = menuModifier
        ) {
            content()
        }
    }
}

@Composable
private fun OptionItem(label: String, selected: Boolean, onClick: () -> Unit) {
    DropdownMenuItem(
        text = {
            Text(
                label,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
        },
        onClick = onClick,
        trailingIcon = {
            Icon(
                TablerIcons.Check,
                null,
                Modifier.size(16.dp),
                tint = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent
            )
        }
    )
}
