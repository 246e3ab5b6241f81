/*
 * Shows already selected upload images as a horizontal RecyclerView. setUp must run first: it
 * creates the ImagesAdapter, sets the layout manager and adds the spacing decoration. After that,
 * refresh rebinds every row when the image list changes.
 */
package com.caltevik.android.ui.screens.upload.annotation.selectedimages

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.R
import com.caltevik.android.ui.screens.upload.gallery.imagerow.HorizontalLayoutManager
import unnamed.CaseAnnotationFragment
import unnamed.ImagesAdapter
import unnamed.UploadImage
import unnamed.UploadSession

/**
 * View to display a horizontal list of already selected images.
 */
class SelectedImagesView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : RecyclerView(context, attrs, defStyleAttr) {
        fun setUp(
            fragment: CaseAnnotationFragment,
            sharedState: UploadSession,
            images: List<UploadImage>,
        ) {
            val adapter = ImagesAdapter(fragment, sharedState, images)

            setAdapter(adapter)
            layoutManager = HorizontalLayoutManager(context, true)

            addItemDecoration(SpacingDecoration())
        }

        // Rebinds all rows, since it has no per-item change data. Before setUp there is no
        // adapter, so the call does nothing.
        fun refresh() {
            adapter?.notifyDataSetChanged()
        }

        // Pads each thumbnail equally on both sides, so the gap between two neighbours is twice
        // image_thumbnail_spacing. The padding falls back to 0 if resources are unavailable.
        class SpacingDecoration : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: State,
            ) {
                outRect.left = view.resources?.getDimensionPixelOffset(R.dimen.image_thumbnail_spacing) ?: 0
                outRect.right = view.resources?.getDimensionPixelOffset(R.dimen.image_thumbnail_spacing) ?: 0
            }
        }
    }
