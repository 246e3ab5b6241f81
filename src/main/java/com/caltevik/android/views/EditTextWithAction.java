/*
 * An EditText that keeps the keyboard's editor action on the enter key.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EditTextWithAction extends EditText {
    public EditTextWithAction(Context context) {
        super(context);
    }

    public EditTextWithAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Clears IME_FLAG_NO_ENTER_ACTION after the base class has filled outAttrs, so the input
        // method shows the configured action on enter rather than suppressing it; all other IME
        // options stay as the base class set them.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return inputConnection;
    }
}
