/*
 * Provides a single-field form screen for subclasses. It inflates the shared form layout, binds
 * the input and the next button, and keeps the button enabled only while the subclass's
 * isInputValid returns true. Text changes re-run that check. Both the button and a keyboard action
 * lead to the subclass's onNextClicked, so subclasses supply only validation and submission.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Toast

abstract class BaseFormFragment : BaseScreenFragment() {

    protected lateinit var input: AutoCompleteTextView
    protected lateinit var next: View

    protected abstract fun isInputValid(): Boolean
    protected abstract fun onNextClicked()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        input = view.findViewById(R.id.input)
        next = view.findViewById(R.id.button_next)

        input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                updateNextButton()
            }
        })

        // A hardware Enter sends a down event and then an up event; the up event is consumed
        // without acting, so one press submits once. A null event from an IME action goes straight
        // to validation. Returning false on invalid input leaves the action to default handling.
        input.setOnEditorActionListener { _, _, event ->
            if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
            if (isInputValid()) {
                onNextClicked()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        next.setOnClickListener { onNextClicked() }

        // Sets the starting button state, because the watcher fires only on later edits.
        updateNextButton()
    }

    override fun onResume() {
        super.onResume()

        // Focus returns to the field on every resume.
        input.requestFocus()
    }

    private fun updateNextButton() {
        next.isEnabled = isInputValid()
    }

    protected fun showGenericError() {
        showToast(R.string.error_generic)
    }

    protected fun showToast(resId: Int) {
        val context: Context? = context

        // No toast is shown once the fragment is detached, because context is then null.
        context?.let { MessageHelper.showToast(it, resId, Toast.LENGTH_SHORT) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
