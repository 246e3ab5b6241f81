/*
 * Behaves like a LinearLayout, but its dispatch methods are overridden with empty bodies. Its own
 * selected, activated and pressed states are therefore not passed down to its children.
 */
package com.caltevik.android.ui.widgets.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class NonPropagatingLinearLayout : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchSetSelected(selected: Boolean) {}

    override fun dispatchSetActivated(activated: Boolean) {}

    override fun dispatchSetPressed(pressed: Boolean) {}
}
