/*
 * Gives a LinearLayout a rounded, solid background and an optional border. The fill color, border
 * color, border width, four corner radii and a shared radius are all kept as properties. Each
 * setter, and the end of the constructor, calls updateBackground, which throws away the old
 * drawable and builds a new GradientDrawable from all current values. XML attributes are applied
 * through the same setters, and a non-null cornerRadiusAll takes priority over the per-corner
 * radii.
 */
package com.caltevik.android.ui.widgets.viewgroup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.math.roundToInt
import unnamed.R

class RoundedCornerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The equality check keeps repeated assignments cheap. Only a different value rebuilds and
     * re-sets the background.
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
            // Going back to null makes the next rebuild use topLeft, topRight, bottomRight and
            // bottomLeft again.
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedCornerLinearLayout, defStyleAttr, 0
            )

            // These reads go through the setters, so each attribute that differs from the default
            // rebuilds the drawable right away during construction.
            customBackgroundColor = typedArray.getColor(
                R.styleable.RoundedCornerLinearLayout_backgroundColor,
                Color.WHITE
            )

            bottomLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerLinearLayout_bottomLeftRadius,
                0f
            )

            bottomRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerLinearLayout_bottomRightRadius,
                0f
            )

            // The shared radius is set only if the attribute is present. A present 0 still
            // overrides every corner radius, so the corners come out square.
            if (typedArray.hasValue(R.styleable.RoundedCornerLinearLayout_cornerRadius)) {
                cornerRadiusAll = typedArray.getDimension(
                    R.styleable.RoundedCornerLinearLayout_cornerRadius,
                    0f
                )
            }

            strokeColor = typedArray.getColor(
                R.styleable.RoundedCornerLinearLayout_strokeColor,
                Color.BLACK
            )

            strokeWidth = typedArray.getDimension(
                R.styleable.RoundedCornerLinearLayout_strokeWidth,
                0f
            )

            topLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerLinearLayout_topLeftRadius,
                0f
            )

            topRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerLinearLayout_topRightRadius,
                0f
            )

            // After this call the TypedArray belongs to the pool again and must not be touched.
            typedArray.recycle()
        }
        // Setters fire only on a change. Without this call, a view with no attrs, or with only
        // default values, would never get its rounded background.
        updateBackground()
    }

    private fun updateBackground() {
        val background = GradientDrawable()
        // Two matching gradient colors produce a single flat color.
        background.colors = intArrayOf(customBackgroundColor, customBackgroundColor)
        if (cornerRadiusAll != null) {
            background.cornerRadius = cornerRadiusAll!!
        } else {
            // The array holds an x and a y radius per corner, clockwise from top-left. For
            // example, bottomLeft 10 alone gives 0,0,0,0,0,0,10,10.
            val radii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
            background.cornerRadii = radii
        }
        background.shape = GradientDrawable.RECTANGLE
        // The border width is rounded to whole pixels, for example 1.5 to 2. A width that rounds
        // to 0 draws no visible border.
        background.setStroke(strokeWidth.roundToInt(), strokeColor)
        setBackground(background)
        invalidate()
    }

    companion object
}
