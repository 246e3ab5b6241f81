/*
 * Shows a message in an undimmed, semi-black bubble dialog; showAbove anchors it to a view and
 * shifts the arrow by half that view's bottom padding.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView

internal class MessagePopup(context: Context, message: String) : BubbleDialog(context) {

  init {
    setDimAmount(0F)
    setColor(ColorResolver.getColor(context, R.color.black_semi))
    inflateContent(R.layout.pop_up_banner)
    (findViewById(R.id.message) as TextView).setText(message)
  }

  fun showAbove(source: View) {
    setArrowOffset(-source.paddingBottom / 2)
    showAt(source, 2000)
  }
}
