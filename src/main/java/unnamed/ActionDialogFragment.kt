/*
 * Shows a full-screen dialog built from a layout and passes a tap on its action button to the
 * target fragment, but only if that fragment implements ActionListener.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

public class ActionDialogFragment : BaseDialogFragment() {

    public override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_image_series_help, container, false)
        setupButton(view)
        return view
    }

    public override fun onStart() {
        super.onStart()
        // The window is stretched here rather than in onCreateView, so the dialog fills the screen
        // both ways.
        requireDialog().window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
    }

    private fun setupButton(view: View) {
        val button: Button? = view.findViewById(R.id.dialog_action)
        button?.setOnClickListener {
            // If there is no target fragment, or it doesn't implement ActionListener, the tap does
            // nothing.
            val listener = targetFragment as? ActionListener
            listener?.onActionSelected()
        }
    }

    public interface ActionListener {
        public fun onActionSelected()
    }
}
