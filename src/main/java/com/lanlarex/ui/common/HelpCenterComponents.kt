/*
 * Provides the cards that the help-centre list is built from. Each takes plain values and, where
 * clickable, a callback, and keeps no state of its own. The clickable cards build one
 * RoundedCornerShape and pass it to both pressableClickable and the Surface, so the click modifier
 * and the drawn outline use the same shape. TopicGridRow places one chunk of up to two topics as
 * weighted HelpTopicGridCards and fills a missing slot with a spacer. ServiceInfoCard is used both
 * for topic overviews and for the contact details in HelpCenterScreen.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * The pieces of the help centre. The list around them has 18dp side padding, so none adds its own.
 */
@Composable
internal fun SectionHeader(title: String) {
    // The 6dp top padding adds to the list's item spacing, so a header sits further from the item
    // above than from the one below.
    Text(
        title,
        modifier = Modifier.padding(top = 6.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

@Composable
internal fun HelpHero() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Surface takes the helpHeroIcon lambda as its content, so what the circle shows is
            // defined by that lambda.
            Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f), content = helpHeroIcon)
            Spacer(Modifier.width(14.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("您好，有什么可以帮您？", color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                Text("查看常见问题与操作指南，或联系在线客服。", color = LocalExtendedColors.current.textHint, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Card with a tinted icon, a title and a body whose lines are shown as written.
 */
@Composable
internal fun ServiceInfoCard(
    icon: ImageVector,
    title: String,
    body: String,
    accent: Color,
) {
    // The body is one Text, so each \n in it breaks a line, as in the joined contact details.
    // lineHeight 20sp keeps those lines evenly apart.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Row(Modifier.padding(16.dp)) {
            Surface(shape = CircleShape, color = accent.copy(alpha = 0.12f)) {
                // 9dp of padding around a 22dp icon makes the tinted circle 22 + 2 × 9 = 40dp
                // across.
                Icon(icon, contentDescription = null, modifier = Modifier.padding(9.dp).size(22.dp), tint = accent)
            }
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(body, color = LocalExtendedColors.current.textHint, fontSize = 12.sp, lineHeight = 20.sp)
            }
        }
    }
}

@Composable
internal fun HelpArticleRow(article: HelpArticle, onClick: () -> Unit) {
    // One shape serves both the click modifier and the Surface, so the clickable area and the card
    // share the 14dp corners.
    val shape = RoundedCornerShape(14.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .pressableClickable(shape = shape, onClick = onClick),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f), content = helpArticleRowIcon)
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the texts all the width left after the icon, which keeps the
            // chevron at the row's end.
            Column(Modifier.weight(1f)) {
                Text(article.question, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text(article.topic, color = LocalExtendedColors.current.textHint, fontSize = 11.sp)
            }
            Icon(TablerIcons.ChevronRight, contentDescription = null, tint = LocalExtendedColors.current.textHint)
        }
    }
}

/**
 * modifier comes first in the chain, so TopicGridRow's weight(1f) sizes the card and fillMaxWidth
 * then fills that weighted slot.
 */
@Composable
internal fun HelpTopicGridCard(topic: HelpTopic, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .pressableClickable(shape = shape, onClick = onClick),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The tile uses the topic colour at 12% alpha behind an icon drawn in the full colour.
            Surface(shape = RoundedCornerShape(12.dp), color = topic.color.copy(alpha = 0.12f)) {
                Icon(topic.icon, contentDescription = null, modifier = Modifier.padding(8.dp).size(22.dp), tint = topic.color)
            }
            Text(topic.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // maxLines = 1 keeps a long subtitle from adding height to a card.
            Text(topic.subtitle, color = LocalExtendedColors.current.textHint, fontSize = 11.sp, maxLines = 1)
        }
    }
}

/**
 * Up to two topic cards side by side; a lone card keeps half the width.
 */
@Composable
internal fun TopicGridRow(rowTopics: List<HelpTopic>, onTopicClick: (HelpTopic) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        rowTopics.forEach { topic ->
            HelpTopicGridCard(topic = topic, onClick = { onTopicClick(topic) }, modifier = Modifier.weight(1f))
        }
        // repeat runs zero times for a count of zero or less. One topic gets one spacer and so
        // half the row, and two get none. Three or more share the row equally with no spacer, and
        // an empty list gives two spacers and a blank row.
        repeat(2 - rowTopics.size) { Spacer(Modifier.weight(1f)) }
    }
}
