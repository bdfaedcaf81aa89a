/*
 * Shows one proof image as a tile in a lazy list: the entry at the given index is turned into an
 * image URL and drawn cropped in an 80dp rounded box. Tapping the tile passes that entry to
 * onImageClick. When enabled, a small dark round badge in the top-end corner holds the remove
 * button from SubmitProofRemoveIcon.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lanlarex.ui.common.normalizeImageUrl
import com.lanlarex.ui.common.stableClickable

internal class ProofItemContent(
    private val items: List<String>,
    private val onImageClick: (String) -> Unit,
    private val enabled: Boolean,
    private val submitImageUris: List<String>,
    private val onRemoveImage: (Int) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Indexing throws if index is outside items.
        val uri = items[index]
        Box(modifier = Modifier.size(80.dp), contentAlignment = Alignment.TopStart) {
            val imageUrl = normalizeImageUrl(uri)
            // The click handler is remembered, keyed on onImageClick and uri, so a recomposition
            // with the same pair reuses one instance.
            AsyncImage(
                model = imageUrl,
                contentDescription = "凭证图",
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)).stableClickable(
                    shape = RoundedCornerShape(10.dp),
                    onClick = remember(onImageClick, uri) { SubmitProofImageClick(onImageClick, uri) }
                ),
                contentScale = ContentScale.Crop
            )
            // Removal looks the uri up in submitImageUris rather than using this index, so a tile
            // whose uri is not in that list still shows the badge, but tapping it removes nothing.
            if (enabled) {
                Surface(
                    modifier = Modifier.align(Alignment.TopEnd).size(20.dp),
                    shape = RoundedCornerShape(50),
                    color = Color.Black.copy(alpha = 0.6f)
                ) {
                    SubmitProofRemoveIcon(submitImageUris, uri, onRemoveImage).Content()
                }
            }
        }
    }
}
