/*
 * Draws one thumbnail for a lazy list of image URLs: the URL at index i goes through
 * normalizeImageUrl and is then loaded by Coil's AsyncImage.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lanlarex.ui.common.normalizeImageUrl

internal class SubmittedUserImageItem(private val items: List<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val url = items[i]
        // The image sits in a fixed 64 by 48 dp box with 8 dp rounded corners, and Crop scales it
        // to fill that box, cutting off any overflow.
        AsyncImage(
            model = normalizeImageUrl(url), contentDescription = "凭证图",
            modifier = Modifier.size(64.dp, 48.dp).clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
