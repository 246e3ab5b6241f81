/*
 * Shows upload images in a single horizontal row that the user cannot scroll. Touch gestures on
 * the row are handled by an ItemTouchHelper driven by an ImageTouchCallback over the same adapter.
 * Adapter callbacks reach the caller's ImageSelectionListener through SelectionForwarder. setUp
 * must run before refresh has any effect.
 */
package com.caltevik.android.ui.screens.upload.gallery.imagerow

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.R

class GalleryImageRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
RecyclerView(context, attrs, defStyleAttr){

    // OBJECT FIELDS

    private var snapHelper: androidx.recyclerview.widget.ItemTouchHelper? = null


    // PUBLIC METHODS

    fun setUp(activity: FragmentActivity, images: MutableList<unnamed.UploadImage?>, listener: unnamed.ImageSelectionListener) {
        val elistener = SelectionForwarder(listener)
        val adapter = unnamed.GalleryImageAdapter(activity, images, elistener)
        this.setAdapter(adapter)
        // Passing false turns off horizontal scrolling in HorizontalLayoutManager, so the items
        // stay in one fixed row.
        this.layoutManager = HorizontalLayoutManager(context, false)
        this.snapHelper = androidx.recyclerview.widget.ItemTouchHelper(unnamed.ImageTouchCallback(adapter))
        this.snapHelper?.attachToRecyclerView(this)
        this.addItemDecoration(ItemSpacingDecoration())
    }

    /**
     * Asks the adapter to rebind every item, and does nothing while setUp has not yet set an
     * adapter.
     */
    fun refresh() {
        this.adapter?.notifyDataSetChanged()
    }


    // NESTED CLASSES

    class ItemSpacingDecoration: RecyclerView.ItemDecoration() {

        /**
         * Both sides get the same spacing, so with an 8px dimension neighbouring items sit 16px
         * apart and the outer edges get 8px. The value falls back to 0 when resources are null.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = view.resources?.getDimensionPixelOffset(R.dimen.image_gallery_item_spacing) ?: 0
            outRect.right = view.resources?.getDimensionPixelOffset(R.dimen.image_gallery_item_spacing) ?: 0
        }
    }

    /**
     * Passes both adapter callbacks unchanged to the listener given to setUp.
     */
    private class SelectionForwarder(private val listener: unnamed.ImageSelectionListener) : unnamed.GalleryImageAdapter.AdapterListener {

        override fun onImageSelected(image: unnamed.UploadImage?) {
            listener.onImageSelected(image)
        }

        override fun onImagesChanged(images: List<unnamed.UploadImage?>) {
            listener.onImagesChanged(images)
        }
    }
}
