/*
 * Shows a list of categories as a horizontal, scrollable row of tags. setCategories must run
 * first: it sets up the layout manager, adapter and spacing, and stores the listener.
 * updateCategories only swaps data on that existing adapter. The stored listener also decides
 * whether the view takes touches at all.
 */
package com.caltevik.android.ui.widgets.view.categorytagview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.Category
import unnamed.CategoryAdapter2
import unnamed.CategoryTagBinder

class CategoryTagView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attr, defStyleAttr) {

    /**
     * Adds a gap after each tag except the last. For example, with 3 items, positions 0 and 1 get
     * a right offset and position 2 gets none.
     */
    inner class SpacingItemDecoration(private val spacing: Int) : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            // No spacing after the last item
            when(parent.getChildAdapterPosition(view)) {
                (parent.adapter?.itemCount ?: 0) - 1 -> {}
                else -> {
                    // The value is in pixels, because item offsets are given in raw pixels.
                    outRect.right = spacing
                }
            }
        }
    }

    private var touchListener: CategoryTagBinder.CategorySelectListener? = null
    /**
     * Set by the first setCategories call. It stops the spacing decoration from being added twice,
     * which would stack the gaps, and it lets updateCategories know an adapter exists.
     */
    private var initialized: Boolean = false

    fun setCategories(
        categories: List<Category>,
        listener: CategoryTagBinder.CategorySelectListener? = null
    ) {
        touchListener = listener
        // Each call builds a new layout manager and a new adapter, so any scroll position held by
        // the old ones is dropped.
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        val adapter = CategoryAdapter2(listener)
        adapter.setCategories(categories)
        this.adapter = adapter
        if (!initialized) {
            addItemDecoration(SpacingItemDecoration(14))
        }
        initialized = true
    }

    fun updateCategories(categories: List<Category>) {
        // Before setCategories has run, this does nothing. The cast depends on the adapter having
        // been set there.
        if (initialized) {
            (adapter as CategoryAdapter2).setCategories(categories)
        }
    }

    // Touches are only handled when a selection listener was given
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean =
        if (touchListener != null) {
            super.onTouchEvent(e)
        } else {
            // Returning false reports the event as not handled, so it can go to the parent
            // instead.
            false
        }
}
