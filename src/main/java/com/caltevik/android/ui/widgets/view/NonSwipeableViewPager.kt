/*
 * Subclass of ViewPager whose two touch hooks both return false, so the pager neither takes
 * gestures from its pages nor handles any itself.
 */
package com.caltevik.android.ui.widgets.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

// Ignores all touch input, so pages can only be changed programmatically.
class NonSwipeableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Returning false leaves touches with the child pages instead of letting the pager claim them
     * as a drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // The event is not consumed here, so it goes back up to the parent views.
        return false
    }
}
