/*
 * Click listener that hides the tapped view, dismissing the tutorial overlay.
 */
package com.caltevik.android.ui.screens.cme.slides.pager

import android.view.View

internal object HideTutorialClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility = View.GONE
    }
}
