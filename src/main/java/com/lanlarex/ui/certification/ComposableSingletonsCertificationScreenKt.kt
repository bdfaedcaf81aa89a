/*
 * Holds the certification screen's fixed pieces of UI as composable lambdas in one object, so each
 * lambda is created once and can be passed around as a slot argument. None of them take parameters
 * or capture outside state. Theme colors are read from MaterialTheme each time a lambda runs, so
 * they follow the current theme.
 */
package com.lanlarex.ui.certification

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import compose.icons.TablerIcons

/**
 * Each val is initialized once, when the object is first used.
 */
internal object ComposableSingletonsCertificationScreenKt {
  // security notice item
  internal val securityNoticeItem: @Composable (LazyItemScope.() -> Unit) =
      @Composable
      {
        // The LazyItemScope receiver means this lambda can be passed straight as a lazy list
        // item's content.
        SecurityNotice()
      }

  // back icon
  internal val backIcon: @Composable (() -> Unit) = @Composable
      {
        Icon(
            imageVector = TablerIcons.ArrowLeft,
            contentDescription = "返回",
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
      }

  // shield icon
  internal val shieldIcon: @Composable (() -> Unit) =
      @Composable
      {
        // Padding comes before size, so the 24dp icon sits in a 44dp box (10 + 24 + 10). The null
        // description leaves it out of accessibility announcements.
        Icon(
            imageVector = TablerIcons.Shield,
            contentDescription = null,
            modifier = Modifier.padding(10.dp).size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
      }

  // preview text
  internal val previewLabel: @Composable (() -> Unit) =
      @Composable
      {
        // The color is fixed white rather than taken from the theme, so it does not change between
        // light and dark themes.
        Text(
            text = "预览",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
      }

  // change button
  internal val changeLabel: @Composable (() -> Unit) =
      @Composable
      {
        Text(
            text = "更换",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
      }

  // close icon
  internal val closeIcon: @Composable (() -> Unit) = @Composable
      {
        // With no size modifier, Icon's own default size applies.
        Icon(
            imageVector = TablerIcons.X,
            contentDescription = "关闭",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
      }
}
