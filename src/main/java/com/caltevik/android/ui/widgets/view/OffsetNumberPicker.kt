/*
 * Exposes NumberPicker's value, minimum and maximum shifted by offset. Each one reads as the
 * stored number plus offset and is written as the given number minus offset.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class OffsetNumberPicker(context: Context, attrs: AttributeSet?): NumberPicker(context, attrs) {

    /**
     * Changing this later shifts all offset readings without touching the stored numbers. With an
     * offset of 1900, setting offsetValue to 2000 stores 100.
     */
    var offset = 0

    var offsetValue: Int
        get() = value + offset
        set(value) { setValue(value - offset) }

    var offsetMin : Int
        get() = minValue + offset
        set(value) { setMinValue(value-offset) }

    var offsetMax: Int
        get() = maxValue + offset
        set(value) { setMaxValue(value-offset) }
}
