/*
 * Shows the impact score in compact form, or hides its container when the score is null. Setting a
 * new impactScore and attaching to the window both call updateView, which looks up its child views
 * on every call.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.caltevik.android.R
import unnamed.formatCompactCount

class ImpactFactorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var impactScore: Int? = null
        set(value) {
            // Setting an equal score skips the redundant view update.
            if (field == value) {
                return
            }
            field = value
            updateView()
        }

    init {
        inflate(context, R.layout.view_impact_factor, this)

        // Apply placeholder data so it shows up in the IDE
        if (isInEditMode) {
            impactScore = 1_000
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reapplies the score in case it was set before the children could be found.
        updateView()
    }

    private fun updateView() {
        val impactContainer: ViewGroup? =
            findViewById(R.id.impact_factor_container)
        val impactFactorText: TextView? =
            findViewById(R.id.impact_factor_text)
        if (impactScore != null) {
            impactContainer?.visibility = VISIBLE
            impactFactorText?.text = formatCompactCount(impactScore)
        } else {
            impactContainer?.visibility = GONE
        }
        invalidate()
    }
}
