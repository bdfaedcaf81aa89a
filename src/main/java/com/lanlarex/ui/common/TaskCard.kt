/*
 * Draws one task as a tappable rounded card built from the fields of a TaskItem. A column of rows
 * holds a header with the type badge, the one-line title and the reward, then the description when
 * it is not blank. Below that, a line joins publisher, time and city beside the finished/needed
 * count, and the blocked banner follows when sameProvinceBlocked is true. Colours come partly from
 * the Material scheme and partly from LocalExtendedColors. The card keeps no state; a tap anywhere
 * on it calls onClick.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.data.model.TaskItem
import com.lanlarex.ui.theme.LocalExtendedColors

/**
 * 任务大厅中的一张任务卡片；禁止同省接取的任务在底部显示提示条。
 */
@Composable
fun TaskCard(
    task: TaskItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val ext = LocalExtendedColors.current
    // One shape is passed to both the Surface and pressableClickable, so both use the same 16dp
    // corners.
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .pressableClickable(shape = shape, onClick = onClick),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                ) {
                    Text(
                        task.typeName,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // weight(1f) gives the title whatever width the badge and price leave. A long
                // title is therefore cut to one line with an ellipsis instead of pushing the price
                // out of the row.
                Text(
                    task.title,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Always two decimals: a reward of 3.5 shows as ¥3.50.
                Text(
                    "¥%.2f".format(task.rewardAmount),
                    color = ext.gradientStart,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
            // A blank description is left out entirely, so spacedBy adds no empty gap for it.
            if (task.description.isNotBlank()) {
                Text(
                    task.description,
                    color = ext.textHint,
                    fontSize = 12.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // listOfNotNull drops nulls and the filter drops blanks, so separators never
                // double up. Publisher "A", no time and city "" give just "A", while three
                // non-blank parts give "A · B · C".
                Text(
                    listOfNotNull(task.publisherName, task.publishTimeText, task.cityName)
                        .filter { it.isNotBlank() }
                        .joinToString(" · "),
                    modifier = Modifier.weight(1f),
                    color = ext.textHint,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Shown as given, for example 3/10; nothing here clamps finishedCount to
                // needCount.
                Text(
                    "已完成 ${task.finishedCount}/${task.needCount}",
                    color = ext.textHint,
                    fontSize = 11.sp,
                )
            }
            // The banner's content is the shared sameProvinceBlockedBanner lambda; only its
            // error-tinted container is built here.
            if (task.sameProvinceBlocked) {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.error.copy(alpha = 0.08f),
                    content = sameProvinceBlockedBanner,
                )
            }
        }
    }
}
