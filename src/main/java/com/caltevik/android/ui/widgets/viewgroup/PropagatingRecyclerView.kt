package com.caltevik.android.ui.widgets.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView that doesn't consume touch events, so they pass on to the layout. */
class PropagatingRecyclerView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        RecyclerView(ctx, attrs, defStyleAttr) {

    /**
     * Skipping super also skips RecyclerView's own drag and fling handling on this view.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }
}
