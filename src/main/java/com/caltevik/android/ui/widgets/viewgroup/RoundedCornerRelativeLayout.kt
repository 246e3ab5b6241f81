/*
 * Gives a RelativeLayout a solid-colored background with rounded corners and an optional border.
 * Every property change goes through its setter to updateBackground, which builds a new
 * GradientDrawable from all current values and installs it. The constructor copies any styled XML
 * attributes into those properties, then calls updateBackground once more so a background exists
 * even when nothing changed. cornerRadiusAll, when not null, sets one radius for every corner and
 * ignores the per-corner values.
 */
package com.caltevik.android.ui.widgets.viewgroup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import kotlin.math.roundToInt
import unnamed.R

class RoundedCornerRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Setters return early on an equal value, and any real change rebuilds the entire background
     * drawable.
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
            // Null is a legal value and makes the next rebuild use the four separate corner radii
            // again.
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedCornerRelativeLayout, defStyleAttr, 0
            )

            // Each assignment here calls its setter, so every attribute that differs from its
            // default rebuilds the background during construction.
            customBackgroundColor = typedArray.getColor(
                R.styleable.RoundedCornerRelativeLayout_backgroundColor,
                Color.WHITE
            )

            bottomLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerRelativeLayout_bottomLeftRadius,
                0f
            )

            bottomRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerRelativeLayout_bottomRightRadius,
                0f
            )

            // cornerRadiusAll is taken only when the attribute exists. Even an explicit 0 is
            // non-null and forces square corners over any per-corner value.
            if (typedArray.hasValue(R.styleable.RoundedCornerRelativeLayout_cornerRadius)) {
                cornerRadiusAll = typedArray.getDimension(
                    R.styleable.RoundedCornerRelativeLayout_cornerRadius,
                    0f
                )
            }

            strokeColor = typedArray.getColor(
                R.styleable.RoundedCornerRelativeLayout_strokeColor,
                Color.BLACK
            )

            strokeWidth = typedArray.getDimension(
                R.styleable.RoundedCornerRelativeLayout_strokeWidth,
                0f
            )

            topLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerRelativeLayout_topLeftRadius,
                0f
            )

            topRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerRelativeLayout_topRightRadius,
                0f
            )

            // The TypedArray is returned to the pool and must not be read after this point.
            typedArray.recycle()
        }
        // With no attrs, or with attribute values equal to the defaults, no setter reaches
        // updateBackground. Without this call the rounded background would never be set.
        updateBackground()
    }

    private fun updateBackground() {
        val background = GradientDrawable()
        // Using the same color at both ends of the gradient gives a flat fill.
        background.colors = intArrayOf(customBackgroundColor, customBackgroundColor)
        if (cornerRadiusAll != null) {
            background.cornerRadius = cornerRadiusAll!!
        } else {
            // Each corner needs an x and a y radius, clockwise from top-left. For example, topLeft
            // 12 and topRight 12 give 12,12,12,12,0,0,0,0, which rounds only the top edge.
            val radii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
            background.cornerRadii = radii
        }
        background.shape = GradientDrawable.RECTANGLE
        // roundToInt turns the float width into whole pixels, so 0.6 becomes 1 and 0.4 becomes 0,
        // which hides the border.
        background.setStroke(strokeWidth.roundToInt(), strokeColor)
        setBackground(background)
        invalidate()
    }

    companion object
}
