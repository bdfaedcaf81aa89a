/*
 * Holds the help center screen's fixed composable pieces as top-level lambda values: section
 * headers, icons, a banner, a hero item and a card listing what to prepare. Values with a
 * LazyItemScope receiver can be passed directly as lazy list item content, while the plain () ->
 * Unit icons are called inside other composables. The banner is built in layers: helpBannerItem
 * draws the primary-colored rounded Surface, calls helpBannerContent, and that wraps
 * helpBannerPhoneIcon in a translucent circle. Each top-level val is initialized once, so every
 * caller shares the same lambda instance.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import compose.icons.TablerIcons

/**
 * Each header only passes its title to SectionHeader, so headers stay visually uniform across the
 * screen's sections.
 */
internal val helpTopicsHeader: @Composable LazyItemScope.() -> Unit = { SectionHeader("问题分类") }

internal val helpArticlesHeader: @Composable LazyItemScope.() -> Unit = { SectionHeader("常见问题") }

internal val helpStepsHeader: @Composable LazyItemScope.() -> Unit = { SectionHeader("操作指南") }

/**
 * 10dp padding around a 24dp glyph gives a 44dp footprint; the null contentDescription marks the
 * icon as decorative for accessibility services.
 */
internal val helpArticleIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = TablerIcons.Help,
            contentDescription = null,
            modifier = Modifier.padding(10.dp).size(24.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }

/**
 * 13dp padding around 28dp gives a 54dp circle once wrapped in the translucent Surface in
 * `helpBannerContent`. The white tint assumes a primary-colored background.
 */
internal val helpBannerPhoneIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = TablerIcons.Phone,
            contentDescription = null,
            modifier = Modifier.padding(13.dp).size(28.dp),
            tint = Color.White,
        )
    }

/**
 * 8dp padding around 18dp gives a 34dp footprint, smaller than the article icon so it fits a list
 * row.
 */
internal val helpArticleRowIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = TablerIcons.FileText,
            contentDescription = null,
            modifier = Modifier.padding(8.dp).size(18.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }

/**
 * Same phone glyph as the banner, but 9dp around 22dp (40dp) and a primary tint so it reads on a
 * light background.
 */
internal val helpServiceEntryIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = TablerIcons.Phone,
            contentDescription = null,
            modifier = Modifier.padding(9.dp).size(22.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }

internal val helpHotHeader: @Composable LazyItemScope.() -> Unit =
    { SectionHeader("热门问题") }

internal val helpHeroItem: @Composable LazyItemScope.() -> Unit =
    { HelpHero() }

/**
 * The newlines in body split the text into four separate lines, one per item to prepare.
 */
internal val helpPrepareItem: @Composable LazyItemScope.() -> Unit =
    {
        ServiceInfoCard(
            icon = TablerIcons.FileText,
            title = "建议准备",
            body = "您的账号手机号\n相关订单编号\n问题截图或录屏\n已经尝试过的操作",
            accent = MaterialTheme.colorScheme.primary,
        )
    }

internal val helpBannerContent: @Composable () -> Unit =
    {
        Row(
            modifier = Modifier.padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // White at 18% alpha only reads as a ring on a dark or colored parent, here the
            // primary Surface in `helpBannerItem`.
            Surface(
                shape = CircleShape,
                color = Color.White.copy(alpha = 0.18f),
            ) {
                helpBannerPhoneIcon()
            }
            // The 14dp gap keeps the 54dp circle apart from the text column.
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the column whatever row width remains after the circle and spacer,
            // so long text wraps instead of pushing past the banner edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text("遇到问题？", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                // With a 12sp font, the 14sp line height keeps a wrapped hint compact, and 85%
                // alpha sets it below the full-white title.
                Text(
                    "准备好相关材料，能帮助客服更快定位和解决问题。",
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                )
            }
        }
    }

/**
 * fillMaxWidth and the primary color supply the full-width colored background that the white text
 * and ring in helpBannerContent rely on.
 */
internal val helpBannerItem: @Composable LazyItemScope.() -> Unit =
    {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.primary,
            shadowElevation = 2.dp,
        ) { helpBannerContent() }
    }

/**
 * Unlike the other icons, this one has a content description, so screen readers announce the back
 * action; with no size modifier, Icon's default 24dp applies.
 */
internal val helpBackIcon: @Composable () -> Unit =
    {
        Icon(
            imageVector = TablerIcons.ArrowLeft,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

internal val helpResultsHeader: @Composable LazyItemScope.() -> Unit =
    { SectionHeader("搜索结果") }

/**
 * The fixed 52dp box centers the 28dp glyph, leaving 12dp on each side.
 */
internal val helpHeroIcon: @Composable () -> Unit =
    {
        Box(modifier = Modifier.size(52.dp), contentAlignment = Alignment.Center) {
            Icon(
                imageVector = TablerIcons.Help,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
