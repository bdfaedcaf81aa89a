/*
 * Removes an image by passing the first index of its uri in submitImageUris to onRemoveImage.
 */
package com.lanlarex.ui.taskrecord

internal class RemoveSubmitProofImage(
    private val submitImageUris: List<String>,
    private val uri: String,
    private val onRemoveImage: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        val index = submitImageUris.indexOf(uri)
        // indexOf gives -1 for a missing uri, and that case is ignored.
        if (index >= 0) {
            onRemoveImage(index)
        }
    }
}
