/*
 * Lays items out in one horizontal row, as LinearLayoutManager does, with a flag that can turn off
 * horizontal scrolling. The flag defaults to true, so scrolling is allowed.
 */
package com.caltevik.android.ui.screens.upload.gallery.imagerow

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class HorizontalLayoutManager(ctx: Context, private val scrollable: Boolean = true, reverseLayout: Boolean = false):
        LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, reverseLayout) {

    // Horizontal scrolling is allowed only when scrollable is set.
    override fun canScrollHorizontally(): Boolean {
        return scrollable
    }
}
