/*
 * Click handler that passes its stored uri to onImageClick.
 */
package com.lanlarex.ui.taskrecord

internal class SubmitProofImageClick(
    private val onImageClick: (String) -> Unit,
    private val uri: String
) : () -> Unit {
    override fun invoke() {
        onImageClick(uri)
    }
}
