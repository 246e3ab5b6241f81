/*
 * Lets the soft keyboard show the field's editor action key even when the base editor asks it to
 * hide it, as TextView does for multi-line text fields. Only onCreateInputConnection differs from
 * AppCompatEditText; the constructors pass straight through.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithAction extends AppCompatEditText {

    public EditTextWithAction(Context context) {
        super(context);
    }

    public EditTextWithAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithAction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
// clears IME_FLAG_NO_ENTER_ACTION so the keyboard offers the editor action
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Done after the superclass call because that call is what fills outAttrs, so clearing the
        // flag earlier would be overwritten.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
