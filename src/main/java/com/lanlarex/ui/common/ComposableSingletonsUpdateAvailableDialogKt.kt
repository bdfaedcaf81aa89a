/*
 * Provides the update dialog's postpone-button label as a RowScope lambda for a button content
 * slot.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val updateLaterButtonContent: @Composable RowScope.() -> Unit = { Text("稍后再说") }
