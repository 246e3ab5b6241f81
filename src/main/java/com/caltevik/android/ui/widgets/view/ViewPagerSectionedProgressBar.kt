/*
 * Draws one rounded section per ViewPager page, laid out from the left with fixed gaps and a
 * capped width, and fills the sections up to the selected page in the active color. It updates
 * only when a page is selected and does not follow scroll offsets. An adapter observer keeps the
 * page count current. The listenersRegistered flag makes registration and removal idempotent.
 * Because of it, the viewPager setter, attach and detach can all call these methods without adding
 * the same listener twice.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import kotlin.math.min
import unnamed.ColorResolver
import unnamed.DensityUtils
import unnamed.R

/**
 * Progress bar that shows one section per page of a [ViewPager], highlighting the sections up to the selected page.
 */
class ViewPagerSectionedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    @ColorInt
    private val defaultActiveColor: Int = ColorResolver.getColor(context,
            R.color.lava)
    @get:ColorInt
    private var activeColor: Int = defaultActiveColor
    /**
     * Created lazily on first draw, after init has read activeColor from the attributes.
     */
    private val activePaint: Paint by lazy { Paint().apply { color = activeColor } }

    @ColorInt
    private val defaultInactiveColor: Int = ColorResolver.getColor(context,
            R.color.text_inactive)
    @get:ColorInt
    private var inactiveColor: Int = defaultInactiveColor
    /**
     * Sections past the current page are drawn with this paint.
     */
    private val inactivePaint: Paint by lazy { Paint().apply { color = inactiveColor } }

    /**
     * dp values are converted to pixels once, using the density at construction.
     */
    private val gap: Float = DensityUtils.dpToPx(5F, context)
    private val maxSectionWidth: Float = DensityUtils.dpToPx(25F, context)
    private val cornerRadius: Float = DensityUtils.dpToPx(2F, context)

    private var currentPage: Int = 0
    private var pageCount: Int = 0
    /**
     * This flag blocks a second registration after both the setter and onAttachedToWindow run, and
     * blocks removal when nothing was added.
     */
    private var listenersRegistered: Boolean = false

    var viewPager: ViewPager? = null
        set(value) {
            if (field == value) return
            // The old pager is unregistered before the field changes, so removal targets the pager
            // that the listeners were added to.
            if (field != null) unregisterListeners()
            field = value
            syncWithAdapter()
            // This registers even before the view is attached; onDetachedFromWindow removes the
            // listeners and a later attach restores them.
            registerListeners()
            invalidate()
        }

    private val pageObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            syncWithAdapter()
            invalidate()
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageSelected(position: Int) {
            // Only the selected page matters here, so the highlight jumps when a page is selected
            // rather than moving during the drag.
            currentPage = position
            invalidate()
        }
    }

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ViewPagerSectionedProgressBar, defStyleAttr, 0)
                    .apply {
                        activeColor = getColor(R.styleable.ViewPagerSectionedProgressBar_activeColor,
                                defaultActiveColor)
                        inactiveColor = getColor(R.styleable.ViewPagerSectionedProgressBar_inactiveColor,
                                defaultInactiveColor)
                        recycle()
                    }
        }
    }

    /**
     * The page and the count are parcelled so the highlight survives recreation before the pager
     * is synced again.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val state = SectionedSavedState(super.onSaveInstanceState())
        state.currentPage = currentPage
        state.pageCount = pageCount
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SectionedSavedState) {
            super.onRestoreInstanceState(state.superState)
            currentPage = state.currentPage
            pageCount = state.pageCount
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a pager there is nothing to sync or listen to, and the draw would stop early at
        // pageCount 0.
        if (viewPager != null) {
            syncWithAdapter()
            registerListeners()
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterListeners()
    }

    override fun onDraw(canvas: Canvas?) {
        // A count of 0 would divide by zero in the width calculation.
        if (canvas == null || pageCount <= 0) return

        // Calculate section width
        val sectionWidth = min((width - (pageCount - 1) * gap) / pageCount, maxSectionWidth)

        for (section in 0 until pageCount) {
            // Calculate start and end point of rect in canvas
            val start = section * (gap + sectionWidth)
            val end = start + sectionWidth
            // Pick the active Paint for sections up to the current page
            val paint = if (currentPage >= section) activePaint else inactivePaint
            // The float overload of drawRoundRect needs API 21, so older devices get square
            // corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(start, canvas.clipBounds.top.toFloat(), end, canvas.clipBounds.bottom.toFloat(), cornerRadius, cornerRadius, paint)
            } else {
                canvas.drawRect(start, canvas.clipBounds.top.toFloat(), end, canvas.clipBounds.bottom.toFloat(), paint)
            }
        }
    }

    private fun syncWithAdapter() {
        val adapter = viewPager?.adapter
        pageCount = adapter?.count ?: 0
        // Without a pager or adapter this resets to page 0 and no sections.
        currentPage = viewPager?.currentItem ?: 0
    }

    private fun unregisterListeners() {
        if (!listenersRegistered) return
        viewPager?.adapter?.unregisterDataSetObserver(pageObserver)
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        listenersRegistered = false
    }

    private fun registerListeners() {
        if (listenersRegistered) return
        viewPager?.adapter?.registerDataSetObserver(pageObserver)
        viewPager?.addOnPageChangeListener(pageChangeListener)
        // The flag stays false when no pager is set, so a later attach or setter call can still
        // register.
        listenersRegistered = viewPager != null
    }

    private class SectionedSavedState : View.BaseSavedState {
        var currentPage: Int = 0
        var pageCount: Int = 0

        constructor(superState: Parcelable?) : super(superState)
        /**
         * Reads the fields in the same order as writeToParcel writes them.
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
            val CREATOR: Parcelable.Creator<SectionedSavedState> = object : Parcelable.Creator<SectionedSavedState> {
                override fun createFromParcel(source: Parcel): SectionedSavedState {
                    return SectionedSavedState(source)
                }

                override fun newArray(size: Int): Array<SectionedSavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
