/*
 * Draws a single bar one page-width wide that slides across the view, or grows from the left edge,
 * in step with a ViewPager's scrolling. The page-change listener records the position and scroll
 * offset, and onDraw blends the current page's span with the next page's span using that offset. A
 * data-set observer on the adapter refreshes the page count. Both listeners are added only while
 * the view is attached: the viewPager setter and the attach and detach callbacks keep them paired.
 * Saved state keeps the page and the count but not the offset.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import unnamed.ColorResolver
import unnamed.R

/**
 * Progress bar that follows the pages of a [ViewPager], moving continuously while the pages scroll.
 */
class ViewPagerContinuousProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    @ColorInt
    private val defaultColor: Int = ColorResolver.getColor(context,
            R.color.lava)

    /**
     * The lazy paint reads this value the first time it is used, which comes after init has
     * applied the styled attribute, so later changes here do not reach the paint.
     */
    @get:ColorInt
    private var activeColor: Int = defaultColor

    private val paint: Paint by lazy { Paint().apply { color = activeColor } }

    /**
     * When true the bar always starts at x = 0 and its right edge moves, so it fills up; when
     * false a segment one page wide slides across.
     */
    private var fillFromStart = false

    private var currentPage: Int = 0
    private var pageCount: Int = 0
    /**
     * This is the fraction scrolled from currentPage toward the next page, as given by
     * onPageScrolled; 0 means the bar rests exactly on currentPage.
     */
    private var pageOffset: Float = 0f

    var viewPager: ViewPager? = null
        set(value) {
            if (field == value) return
            // Listeners exist only while attached, so the old pager is detached from only in that
            // case; this avoids removing listeners that were never added.
            if (field != null && ViewCompat.isAttachedToWindow(this)) unregisterListeners()
            field = value
            syncWithAdapter()
            // If the view is not yet attached, onAttachedToWindow registers the listeners later.
            if (ViewCompat.isAttachedToWindow(this)) registerListeners()
            invalidate()
        }

    private val pageObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            // Re-reads the count so that pages added or removed change the segment width on the
            // next draw.
            syncWithAdapter()
            invalidate()
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Only scroll callbacks drive the bar, so its position follows the finger during drags
            // and settles through the same path.
            currentPage = position
            pageOffset = positionOffset
            invalidate()
        }

        override fun onPageScrollStateChanged(state: Int) = Unit
        override fun onPageSelected(position: Int) = Unit
    }

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ViewPagerContinuousProgressBar, defStyleAttr, 0)
                    .apply {
                        activeColor = getColor(R.styleable.ViewPagerContinuousProgressBar_activeColor, defaultColor)
                        fillFromStart = getBoolean(R.styleable.ViewPagerContinuousProgressBar_fillFromStart, false)
                        recycle()
                    }
        }
    }

    /**
     * pageOffset is not saved, so a restored bar is drawn on a whole page until the next scroll
     * callback.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val state = ContinuousSavedState(super.onSaveInstanceState())
        state.currentPage = currentPage
        state.pageCount = pageCount
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is ContinuousSavedState) {
            super.onRestoreInstanceState(state.superState)
            currentPage = state.currentPage
            pageCount = state.pageCount
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        syncWithAdapter()
        registerListeners()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterListeners()
    }

    override fun onDraw(canvas: Canvas?) {
        // A zero count would make getPageStart divide by zero, so nothing is drawn without pages.
        if (canvas == null || pageCount <= 0) return

        var start: Float = when {
            fillFromStart -> 0f
            else -> getPageStart(currentPage)
        }
        var end: Float = getPageEnd(currentPage)

        // Adjustment is only necessary if there's a pageOffset
        if (pageOffset > 0 && currentPage < pageCount - 1) {
            val newStart = when {
                fillFromStart -> 0f
                else -> getPageStart(currentPage + 1)
            }
            val newEnd = getPageEnd(currentPage + 1)
            // For example, a width of 300 with 3 pages gives 100 per page; on page 0 with an
            // offset of 0.25, start = 100*0.25 + 0*0.75 = 25 and end = 200*0.25 + 100*0.75 = 125,
            // while fillFromStart keeps start at 0.
            start = (newStart * pageOffset) + (start * (1f - pageOffset))
            end = (newEnd * pageOffset) + (end * (1f - pageOffset))
        }

        // The bar fills the full height of the clip bounds.
        canvas.drawRect(start, canvas.clipBounds.top.toFloat(), end, canvas.clipBounds.bottom.toFloat(), paint)
    }

    private fun getPageStart(pageNum: Int): Float {
        // right - left is the view's own width, so page n covers [n*w/count, (n+1)*w/count).
        val pageWidth = (right - left).toFloat() / pageCount
        return pageWidth * pageNum
    }

    private fun getPageEnd(pageNum: Int): Float {
        return getPageStart(pageNum + 1)
    }

    private fun syncWithAdapter() {
        val adapter = viewPager?.adapter
        pageCount = adapter?.count ?: 0
        // This falls back to page 0 and a count of 0 when no pager or adapter is set.
        currentPage = viewPager?.currentItem ?: 0
    }

    private fun unregisterListeners() {
        // Only the adapter the pager holds at this moment is unregistered.
        viewPager?.adapter?.unregisterDataSetObserver(pageObserver)
        viewPager?.removeOnPageChangeListener(pageChangeListener)
    }

    private fun registerListeners() {
        viewPager?.adapter?.registerDataSetObserver(pageObserver)
        viewPager?.addOnPageChangeListener(pageChangeListener)
    }

    private class ContinuousSavedState : View.BaseSavedState {
        var currentPage: Int = 0
        var pageCount: Int = 0

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Fields must be read in the same order that writeToParcel writes them.
         */
        constructor(source: Parcel) : super(source) {
            currentPage = source.readInt()
            pageCount = source.readInt()
        }

        override fun writeToParcel(out: Parcel?, flags: Int) {
            super.writeToParcel(out, flags)
            out?.writeInt(currentPage)
            out?.writeInt(pageCount)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ContinuousSavedState> = object : Parcelable.Creator<ContinuousSavedState> {
                override fun createFromParcel(source: Parcel): ContinuousSavedState {
                    return ContinuousSavedState(source)
                }

                override fun newArray(size: Int): Array<ContinuousSavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
