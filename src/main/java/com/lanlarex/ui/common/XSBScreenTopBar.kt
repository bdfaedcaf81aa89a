/*
 * Draws a full-width screen header: an optional back icon button, a bold title, and trailing
 * actions supplied by the caller. The row has the theme's surface background and onSurface content
 * color. Its height comes from XSBDimens, it has 8 dp of horizontal padding, and its children are
 * centered vertically.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanlarex.ui.theme.XSBDimens

import compose.icons.TablerIcons

@Composable
fun XSBScreenTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = noTopBarActions
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(XSBDimens.topBarHeight)
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button is only shown when a back handler is supplied
        if (onBack != null) {
            // onBack is passed straight in as the click handler; the smart cast to non-null works
            // because the parameter is a val checked just above.
            IconButton(
                onClick = onBack
            ) {
                Icon(
                    TablerIcons.ArrowLeft,
                    contentDescription = "返回",
                    modifier = Modifier.size(28.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
        // Weight 1f gives the title all width left after the unweighted back button and actions
        // are measured, so the actions end up flush at the row's right edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // Actions run in the RowScope, so they can use Row modifiers themselves; they are placed
        // after the title.
        actions()
    }
}
