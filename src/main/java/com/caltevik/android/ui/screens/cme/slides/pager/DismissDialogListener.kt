/*
 * Dialog button listener that does nothing, so the button only dismisses.
 */
package com.caltevik.android.ui.screens.cme.slides.pager

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
