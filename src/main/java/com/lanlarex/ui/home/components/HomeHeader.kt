/*
 * Draws the home screen's top block: a title with the user's location or a fallback subtitle, a
 * notification bell with an unread badge, and a rounded search field below them. It holds no state
 * of its own. The search text, unread count and location come in as parameters, and every edit or
 * tap goes back out through the callbacks. The caller therefore owns the query and must pass each
 * new value back before it shows.
 */
package com.lanlarex.ui.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.R
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * 首页顶部：标题、用户所在地区、通知入口（未读角标）和任务搜索框
 */
@Composable
fun HomeHeader(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onNotificationClick: () -> Unit,
    unreadCount: Int,
    userProvinceName: String?,
    userCityName: String?,
    modifier: Modifier = Modifier
) {
    // The extended theme colors supply the muted hint tint shared by the location line, the pin
    // icon, the search icon and the search placeholder.
    val ext = LocalExtendedColors.current
    // A city named like its province (北京市 / 北京市) is shown once.
    val locationText = listOfNotNull(userProvinceName, userCityName).distinct().joinToString(" ")
    Column(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = 18.dp, end = 8.dp, top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.home_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The pin appears only beside a real location; when both names are null, the
                    // line falls back to the plain subtitle with no icon.
                    if (locationText.isNotEmpty()) {
                        Icon(TablerIcons.MapPin, null, Modifier.size(12.dp), tint = ext.textHint)
                    }
                    Text(
                        locationText.ifEmpty { stringResource(R.string.home_subtitle) },
                        color = ext.textHint,
                        fontSize = 12.sp
                    )
                }
            }
            IconButton(onClick = onNotificationClick) {
                BadgedBox(
                    badge = {
                        if (unreadCount > 0) {
                            // Counts above 99 are capped in the badge text, so 7 shows as 7 and
                            // 150 shows as 99+; a count of zero or below draws no badge at all.
                            Badge { Text(if (unreadCount > 99) "99+" else unreadCount.toString()) }
                        }
                    }
                ) {
                    Icon(TablerIcons.bell, "通知", Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface)
                }
            }
        }
        // RoundedCornerShape(50) means 50 percent of the height, so the 42 dp field gets fully
        // rounded ends.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 10.dp)
                .height(42.dp),
            shape = RoundedCornerShape(50),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 1.dp
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(TablerIcons.Search, null, Modifier.size(18.dp), tint = ext.textHint)
                // The Box stacks the placeholder and the text field in the same spot; the field is
                // declared second, so it is drawn over the hint.
                Box(Modifier.weight(1f)) {
                    // The hint shows only while the query is empty and disappears on the first
                    // typed character.
                    if (searchQuery.isEmpty()) {
                        Text(stringResource(R.string.home_search_hint), color = ext.textHint, fontSize = 13.sp)
                    }
                    // The field is fully controlled: it displays searchQuery and reports edits
                    // through onSearchQueryChange. If the caller does not store the new text and
                    // pass it back, typing appears to do nothing.
                    BasicTextField(
                        value = searchQuery,
                        onValueChange = onSearchQueryChange,
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary)
                    )
                }
            }
        }
    }
}
