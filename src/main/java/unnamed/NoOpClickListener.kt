/*
 * A dialog click listener that does nothing, for buttons that need a listener but no action.
 */
package unnamed

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
