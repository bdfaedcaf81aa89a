/*
 * Draws a full-width banner with rounded corners that shows a status message next to an icon. The
 * StatusType is first mapped to a background color, a foreground color and an icon. The foreground
 * color then tints both the icon and the text, so the two always match.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import compose.icons.TablerIcons

@Composable
fun StatusBanner(
    type: StatusType,
    message: String,
    modifier: Modifier = Modifier
) {
    // The when covers all four StatusType values with no else branch, so adding a new type forces
    // a new branch here.
    val (bg, fg, icon) = when(type) {
        StatusType.Pending -> Triple(Color(0xFFEFF6FF), Color(0xFF1D4ED8), TablerIcons.Clock)
        StatusType.Success -> Triple(Color(0xFFEFFBF3), Color(0xFF15803D), TablerIcons.Check)
        StatusType.Warning -> Triple(Color(0xFFFFFBEB), Color(0xFFB45309), TablerIcons.AlertTriangle)
        StatusType.Error -> Triple(Color(0xFFFFF5F5), Color(0xFFB91C1C), TablerIcons.X)
    }
    // fillMaxWidth is chained after whatever modifier the caller passes in.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = bg
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content description is null because the icon is decorative and the text carries
            // the meaning.
            Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = fg)
            // Messages longer than two lines are cut off.
            Text(text = message, color = fg, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 2)
        }
    }
}
