/*
 * An autocomplete text view whose background comes from android:background, resolved against the
 * edit-text style rather than the view's own default style.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.TintTypedArray;

public class TintAutoCompleteTextView extends AutoCompleteTextView {

    private static final int[] backgroundAttrs = {android.R.attr.background};

    public TintAutoCompleteTextView(final Context context) {
        this(context, null);
    }

    public TintAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public TintAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Using editTextStyle as the default style gives the view an edit-text background when the
        // layout sets none. The typed array must be recycled once it has been read.
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, backgroundAttrs, android.R.attr.editTextStyle, 0);
        setBackgroundDrawable(a.getDrawable(0));
        a.recycle();
    }

}
