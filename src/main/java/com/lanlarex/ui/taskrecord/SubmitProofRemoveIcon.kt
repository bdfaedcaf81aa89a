/*
 * Draws the 20dp close button, with a white 14dp X icon, that removes a proof image; its click
 * handler is a RemoveSubmitProofImage built from the list, the uri and the callback.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SubmitProofRemoveIcon(
    private val submitImageUris: List<String>,
    private val uri: String,
    private val onRemoveImage: (Int) -> Unit
) {
    @Composable
    fun Content() {
        // The handler is keyed on all three inputs, so a changed list, uri or callback builds a
        // new handler and the index lookup runs against the current list.
        val onRemoveClick = remember(submitImageUris, uri, onRemoveImage) {
            RemoveSubmitProofImage(submitImageUris, uri, onRemoveImage)
        }
        IconButton(
            onClick = onRemoveClick,
            modifier = Modifier.size(20.dp),
            content = { Icon(Icons.Default.Close, null, tint = Color.White, modifier = Modifier.size(14.dp)) }
        )
    }
}
