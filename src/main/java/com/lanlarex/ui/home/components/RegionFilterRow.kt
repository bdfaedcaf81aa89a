/*
 * Draws a horizontally scrolling row of region chips that switches mode on selectedProvinceId.
 * With no province selected, it lists up to the first ten provinces, and each click reports that
 * province's id. Once a province is selected, it shows a clear chip for that province followed by
 * the given cities, and tapping a city toggles it. The row keeps no selection of its own: the
 * caller owns the ids and lists and must supply the cities of the selected province. RegionChip
 * draws every chip.
 */
package com.lanlarex.ui.home.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.data.model.RegionItem
import com.lanlarex.ui.common.stableClickable
import compose.icons.TablerIcons

/**
 * 地区筛选横向滚动行
 * 显示省份列表，点击可展开城市选择
 */
@Composable
fun RegionFilterRow(
    provinces: List<RegionItem>,
    cities: List<RegionItem>,
    selectedProvinceId: Long?,
    selectedCityId: Long?,
    onProvinceSelected: (Long?) -> Unit,
    onCitySelected: (Long?) -> Unit,
    onClearRegion: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 如果没有省份数据且没有选中值，不显示
    if (provinces.isEmpty() && selectedProvinceId == null) return

    // 可横向滚动的一行布局
    Row(
        modifier = modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // 如果已选中省份，显示省份 Chip + 左侧清除按钮
        if (selectedProvinceId != null) {
            // find gives null when the selected id is not in provinces, for example before they
            // load, so the label falls back to "省份".
            val selectedProvince = provinces.find { it.id == selectedProvinceId }
            // This chip is never highlighted, and clicking it calls onClearRegion rather than
            // onProvinceSelected(null).
            RegionChip(
                selected = false,
                label = selectedProvince?.name ?: "省份",
                showClear = true,
                onClick = onClearRegion
            )
        }

        // 如果已选中省份，显示城市列表（扁平化）
        if (selectedProvinceId != null && cities.isNotEmpty()) {
            // If cities is empty, only the clear chip for the province is shown.
            cities.forEach { city ->
                val isCitySelected = selectedCityId != null && selectedCityId == city.id
                // The key includes selectedCityId because the lambda reads it, so a changed
                // selection rebuilds the lambda instead of comparing against an old value.
                val onCityClick = remember(onCitySelected, selectedCityId, city) {
                    {
                        // With city 5 selected, tapping city 5 sends null to deselect it, and
                        // tapping city 7 sends 7.
                        onCitySelected(if (selectedCityId != null && selectedCityId == city.id) null else city.id)
                    }
                }
                RegionChip(
                    selected = isCitySelected,
                    label = city.name,
                    showClear = false,
                    onClick = onCityClick
                )
            }
        }

        // 如果未选中省份，显示前10个省份
        if (selectedProvinceId == null) {
            // Provinces after the tenth cannot be picked from this row, and a shorter list is
            // shown whole.
            val displayProvinces = provinces.take(10)
            displayProvinces.forEach { province ->
                val onProvinceClick = remember(onProvinceSelected, province) {
                    { onProvinceSelected(province.id) }
                }
                // Province chips are never highlighted, since a selected province switches the row
                // to city mode.
                RegionChip(
                    selected = false,
                    label = province.name,
                    showClear = false,
                    onClick = onProvinceClick
                )
            }
        }
    }
}

/**
 * selected changes only the fill, the shadow and the icon and text color, and showClear picks the
 * leading icon.
 */
@Composable
private fun RegionChip(
    selected: Boolean,
    label: String,
    showClear: Boolean,
    onClick: () -> Unit
) {
    // A 50 percent corner radius gives the chip fully rounded ends.
    val shape = RoundedCornerShape(50)
    
    // The fill animates between primary and surface when selected changes, instead of jumping.
    val containerColor by animateColorAsState(
        targetValue = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
        label = "regionChipColor"
    )

    val contentColor = if (selected) {
        Color.White
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }

    // Unselected chips get a 1.dp shadow, and a selected chip lies flat on its primary fill.
    Surface(
        modifier = Modifier.stableClickable(onClick = onClick),
        shape = shape,
        color = containerColor,
        shadowElevation = if (selected) 0.dp else 1.dp
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 如果 showClear 为 true，图标放左边
            if (showClear) {
                // The clear icon has a content description so that screen readers announce it,
                // while the map pin is decorative.
                Icon(
                    imageVector = TablerIcons.X,
                    contentDescription = "清除",
                    modifier = Modifier.size(12.dp),
                    tint = contentColor
                )
            } else {
                Icon(
                    imageVector = TablerIcons.MapPin,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = contentColor
                )
            }
            
            // maxLines = 1 keeps long region names from making a chip taller than the others.
            Text(
                text = label,
                color = contentColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
    }
}
