/*
 * Gives a FrameLayout a rounded, solid-colored background with an optional border, described by
 * nine properties. Whenever a value changes, its setter calls updateBackground, which builds a new
 * GradientDrawable and sets it as the view's background. The constructor reads the matching XML
 * attributes and assigns them through those setters, then forces one last rebuild. A non-null
 * cornerRadiusAll replaces the four per-corner radii.
 */
package com.caltevik.android.ui.widgets.viewgroup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt
import unnamed.R

class RoundedCornerFrameLayout @JvmOverloads constructor(
    context : Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every setter in this class skips work on an unchanged value and otherwise rebuilds the
     * drawable at once, so changing several properties rebuilds once per change.
     */
    var customBackgroundColor = Color.WHITE
        set(color) {
            if (field != color) {
                field = color
                updateBackground()
            }
        }

    var strokeColor = Color.BLACK
        set(color) {
            if (field != color) {
                field = color
                updateBackground()
            }
        }

    var bottomLeftRadius = 0f
        set(radius) {
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    var bottomRightRadius = 0f
        set(radius) {
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    var topLeftRadius = 0f
        set(radius) {
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    var topRightRadius = 0f
        set(radius) {
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    var strokeWidth = 0f
        set(width) {
            if (field != width) {
                field = width
                updateBackground()
            }
        }

    // When set, overrides the individual corner radii
    var cornerRadiusAll: Float? = null
        set(radius) {
            // Setting null hands control back to the individual corner radii.
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedCornerFrameLayout, defStyleAttr, 0
            )

            // Colors fall back to white and black and dimensions fall back to 0. These are the
            // same as the property defaults, so a missing attribute triggers no rebuild.
            customBackgroundColor = typedArray.getColor(
                R.styleable.RoundedCornerFrameLayout_backgroundColor,
                Color.WHITE
            )

            bottomLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerFrameLayout_bottomLeftRadius,
                0f
            )

            bottomRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerFrameLayout_bottomRightRadius,
                0f
            )

            // Only a present attribute fills cornerRadiusAll. A value of 0 still counts and gives
            // square corners, whatever the corner attributes say.
            if (typedArray.hasValue(R.styleable.RoundedCornerFrameLayout_cornerRadius)) {
                cornerRadiusAll = typedArray.getDimension(
                    R.styleable.RoundedCornerFrameLayout_cornerRadius,
                    0f
                )
            }

            strokeColor = typedArray.getColor(
                R.styleable.RoundedCornerFrameLayout_strokeColor,
                Color.BLACK
            )

            strokeWidth = typedArray.getDimension(
                R.styleable.RoundedCornerFrameLayout_strokeWidth,
                0f
            )

            topLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerFrameLayout_topLeftRadius,
                0f
            )

            topRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerFrameLayout_topRightRadius,
                0f
            )

            // The TypedArray is given back to the pool here and must not be used afterward.
            typedArray.recycle()
        }
        // If attrs is null or every value matches its default, no setter fires. This call makes
        // sure the rounded background is installed anyway.
        updateBackground()
    }

    private fun updateBackground() {
        val background = GradientDrawable()
        // The same color at both gradient stops draws a solid fill.
        background.colors = intArrayOf(customBackgroundColor, customBackgroundColor)
        if (cornerRadiusAll != null) {
            background.cornerRadius = cornerRadiusAll!!
        } else {
            // There are two radii per corner, x then y, in the order top-left, top-right,
            // bottom-right, bottom-left. For example, topRight 6 alone gives 0,0,6,6,0,0,0,0.
            val radii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
            background.cornerRadii = radii
        }
        background.shape = GradientDrawable.RECTANGLE
        // Stroke width is rounded to an integer pixel count, so 2.5 gives 3 and anything under 0.5
        // gives no border.
        background.setStroke(strokeWidth.roundToInt(), strokeColor)
        setBackground(background)
        invalidate()
    }

    companion object
}
