/*
 * Keeps the wallet security screen's fixed composable lambdas as single shared values, so callers
 * reuse the same instances instead of building new ones on each recomposition.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import compose.icons.TablerIcons

// Shared composable lambdas used by the wallet security screen.
internal object ComposableSingletonsWalletSecurityScreenKt {

    /**
     * Runs as a lazy-list item and gives the summary card the same 18dp horizontal inset as the
     * hero item.
     */
    internal val summaryCardItem: @Composable LazyItemScope.() -> Unit = {
        SecuritySummaryCard(modifier = Modifier.padding(horizontal = 18.dp))
    }

    internal val heroItem: @Composable LazyItemScope.() -> Unit = {
        SecurityHero(modifier = Modifier.padding(horizontal = 18.dp))
    }

    /**
     * The text description lets screen readers announce the back icon, and the theme's onSurface
     * tint follows light or dark mode.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            TablerIcons.ArrowLeft,
            "返回",
            Modifier
                .size(28.dp),
            MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Padding comes before size, so the 34dp glyph sits inside 14dp on each side, which is 62dp in
     * all; the null description keeps this decorative shield silent to screen readers.
     */
    internal val shieldIcon: @Composable () -> Unit = {
        Icon(
            TablerIcons.Shield,
            null,
            Modifier
                .padding(14.dp)
                .size(34.dp),
            Color.White
        )
    }
}
