/*
 * Ties each loading or empty-state scene to a raw resource ID, with @RawRes letting lint check the
 * ID type.
 */
package com.lanlarex.ui.common

import androidx.annotation.RawRes
import com.lanlarex.R

enum class LoadingScene(
    @RawRes val rawRes: Int,
) {
    PageTasks(R.raw.xsb_loading_page_tasks),
    Submit(R.raw.xsb_loading_submit),
    Upload(R.raw.xsb_loading_upload),
    Empty(R.raw.xsb_empty_state),
    Button(R.raw.xsb_loading_button),
}
