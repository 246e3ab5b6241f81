/*
 * Gives a ConstraintLayout a solid-colored rounded-rectangle background with an optional border.
 * Every property setter and the constructor lead to updateBackground, which builds a new
 * GradientDrawable from the current values and installs it. Layout attributes are read once in
 * init and pass through those same setters, so a value from XML acts just like one set in code. A
 * non-null cornerRadiusAll wins over the four corner radii.
 */
package com.caltevik.android.ui.widgets.viewgroup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.roundToInt
import unnamed.R

class RoundedCornerConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each setter here compares before writing, so assigning the current value does nothing. A
     * real change rebuilds the whole background at once.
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
            // Null is allowed: setting it back to null returns the shape to the four separate
            // corner radii on the next rebuild.
            if (field != radius) {
                field = radius
                updateBackground()
            }
        }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedCornerConstraintLayout, defStyleAttr, 0
            )

            // Each assignment in this block goes through its setter, so init may rebuild the
            // drawable once for every attribute whose value differs from the default.
            customBackgroundColor = typedArray.getColor(
                R.styleable.RoundedCornerConstraintLayout_backgroundColor,
                Color.WHITE
            )

            bottomLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerConstraintLayout_bottomLeftRadius,
                0f
            )

            bottomRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerConstraintLayout_bottomRightRadius,
                0f
            )

            // cornerRadiusAll is set only when the attribute is present. An explicit 0 is still
            // non-null, so it overrides the corner radii and gives square corners.
            if (typedArray.hasValue(R.styleable.RoundedCornerConstraintLayout_cornerRadius)) {
                cornerRadiusAll = typedArray.getDimension(
                    R.styleable.RoundedCornerConstraintLayout_cornerRadius,
                    0f
                )
            }

            strokeColor = typedArray.getColor(
                R.styleable.RoundedCornerConstraintLayout_strokeColor,
                Color.BLACK
            )

            strokeWidth = typedArray.getDimension(
                R.styleable.RoundedCornerConstraintLayout_strokeWidth,
                0f
            )

            topLeftRadius = typedArray.getDimension(
                R.styleable.RoundedCornerConstraintLayout_topLeftRadius,
                0f
            )

            topRightRadius = typedArray.getDimension(
                R.styleable.RoundedCornerConstraintLayout_topRightRadius,
                0f
            )

            // This returns the TypedArray to the system pool, so it must not be read after this
            // line.
            typedArray.recycle()
        }
        // This call is still needed: with no attrs, or with every attribute equal to its default,
        // no setter sees a change and no rounded background would be installed.
        updateBackground()
    }

    private fun updateBackground() {
        val background = GradientDrawable()
        // Two identical colors make the gradient a flat fill.
        background.colors = intArrayOf(customBackgroundColor, customBackgroundColor)
        if (cornerRadiusAll != null) {
            background.cornerRadius = cornerRadiusAll!!
        } else {
            // GradientDrawable takes an x and a y radius for each corner, going clockwise from
            // top-left. For example, topLeft 8 and bottomRight 4 give 8,8,0,0,4,4,0,0.
            val radii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
            background.cornerRadii = radii
        }
        background.shape = GradientDrawable.RECTANGLE
        // The stroke width is rounded to whole pixels: 1.5 becomes 2 and 0.4 becomes 0, which
        // draws no border.
        background.setStroke(strokeWidth.roundToInt(), strokeColor)
        setBackground(background)
        invalidate()
    }

    companion object
}
