/*
 * Draws a button's background in code as a rounded rectangle with a solid fill, either one radius
 * for all corners or separate corner radii, and an outline. Every style property has a setter that
 * rebuilds the background only when the new value differs from the old one. The constructor reads
 * XML attributes into those same properties and then rebuilds once more at the end. Reading
 * attributes this way can rebuild the drawable several times during construction.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import kotlin.math.roundToInt

import unnamed.R

class RoundedCornerButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    var customBackgroundColor = Color.WHITE
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }
    // When set, overrides the individual corner radii.
    var cornerRadiusAll: Float? = null
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }
    /**
     * Radii are in pixels, since the init block reads them with getDimension, which converts
     * attribute dimensions to px.
     */
    var bottomLeftRadius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }
    var bottomRightRadius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }
    var topLeftRadius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }
    var topRightRadius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }
    var strokeColor: Int = Color.BLACK
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }
    /**
     * Rounded to the nearest whole pixel when applied, so 1.6f draws a 2px outline.
     */
    var strokeWidth: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                updateBackground()
            }
        }

    init {
        // With no attrs the property defaults stand.
        val a = attrs?.let { context.obtainStyledAttributes(it, R.styleable.RoundedCornerButton, defStyleAttr, 0) }
        // Passing defStyleAttr lets a theme-supplied style fill in values that the layout leaves
        // out.
        if (a != null) {
            customBackgroundColor = a.getColor(R.styleable.RoundedCornerButton_backgroundColor, Color.WHITE)
            bottomLeftRadius = a.getDimension(R.styleable.RoundedCornerButton_bottomLeftRadius, 0f)
            bottomRightRadius = a.getDimension(R.styleable.RoundedCornerButton_bottomRightRadius, 0f)
            // The hasValue check keeps cornerRadiusAll null when the attribute is absent, so the
            // four per-corner radii stay in effect. Reading it with a default of 0 would flatten
            // every corner instead.
            if (a.hasValue(R.styleable.RoundedCornerButton_cornerRadius)) {
                cornerRadiusAll = a.getDimension(R.styleable.RoundedCornerButton_cornerRadius, 0f)
            }
            strokeColor = a.getColor(R.styleable.RoundedCornerButton_strokeColor, Color.BLACK)
            strokeWidth = a.getDimension(R.styleable.RoundedCornerButton_strokeWidth, 0f)
            topLeftRadius = a.getDimension(R.styleable.RoundedCornerButton_topLeftRadius, 0f)
            topRightRadius = a.getDimension(R.styleable.RoundedCornerButton_topRightRadius, 0f)
            // Returns the TypedArray to the shared pool, so a must not be read after this point.
            a.recycle()
        }

        // Needed when attrs is null, or when every attribute equals its default, because the
        // setters skip rebuilding when a value is unchanged.
        updateBackground()
    }


    private fun updateBackground() {
        // A fresh drawable on each call, so no earlier radii or stroke carry over.
        val gradientDrawable = GradientDrawable()

        gradientDrawable.colors = intArrayOf(customBackgroundColor, customBackgroundColor)
        // Any non-null value wins over the per-corner radii, even 0f.
        if (cornerRadiusAll != null) {
            gradientDrawable.cornerRadius = cornerRadiusAll!!
        } else {
            // cornerRadii takes 8 values, an x,y pair per corner in the order top-left, top-right,
            // bottom-right, bottom-left. Repeating each value keeps every corner circular.
            gradientDrawable.cornerRadii = arrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            ).toFloatArray()
        }

        gradientDrawable.shape = GradientDrawable.RECTANGLE


        gradientDrawable.setStroke(strokeWidth.roundToInt(), strokeColor)
        // Replaces any background the button got from XML or its style.
        background = gradientDrawable
        invalidate()
    }

    companion object
}
