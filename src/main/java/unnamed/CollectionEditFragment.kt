/*
 * Supplies the shared form for editing a collection: title, description, a public checkbox and a
 * save button, with subclasses deciding what saving does. The save button's enabled state is
 * recomputed from isInputValid on three triggers: any text change, a change of isSaving, and once
 * when the view is created. The description section is shown only while the public box is checked,
 * and the box itself only appears for users who hold the public-collections role.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.facebook.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

abstract class CollectionEditFragment : BaseScreenFragment() {

    protected lateinit var titleInput: EditText
    protected lateinit var descriptionInput: EditText
    protected lateinit var publicCheckBox: CheckBox
    protected lateinit var saveButton: TextView
    /** To disable the save button when the input is invalid or saving is in progress.  */
    private val savingState: SavingStateDelegate = SavingStateDelegate(false, this)
    /**
     * Setting this runs the delegate, which touches saveButton, so it must only be set after
     * onViewCreated has assigned the views.
     */
    protected var isSaving: Boolean by savingState

    fun isPublicAllowed(): Boolean {
        return Profile.getInstance().user.hasRole("public-collections")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleInput = view.findViewById(R.id.title)
        val descriptionSection = view.findViewById<View>(R.id.description_section)
        descriptionInput = view.findViewById(R.id.description)
        publicCheckBox = view.findViewById(R.id.public_control)
        val privateCollectionWarning = view.findViewById<View>(R.id.private_collection_warning)
        saveButton = view.findViewById(R.id.button_save)
        val textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                saveButton.isEnabled = isInputValid
            }
        }
        titleInput.addTextChangedListener(textWatcher)
        descriptionInput.addTextChangedListener(textWatcher)

        // The public checkbox and the private-collection warning are always shown opposite to each
        // other.
        publicCheckBox.visibility = if (isPublicAllowed()) View.VISIBLE else View.GONE
        privateCollectionWarning.visibility = if (isPublicAllowed()) View.GONE else View.VISIBLE
        publicCheckBox.setOnCheckedChangeListener(DescriptionToggleListener(descriptionSection))
        // The listener reacts only to later changes, so the starting visibility is set here from
        // the current checked state.
        descriptionSection.visibility = if (publicCheckBox.isChecked()) View.VISIBLE else View.GONE

        // The initial state is set here because no text change has happened yet; an empty title
        // starts the button disabled.
        saveButton.isEnabled = isInputValid
        saveButton.setOnClickListener { onSaveClick() }
    }

    abstract fun onSaveClick()

    private val isInputValid: Boolean
        get() { return !isSaving && !titleInput.text.isNullOrBlank() }

    /**
     * Delegation handler for the saving state.
     * Enables/disables the save button when the saving state changes.
     */
    private class SavingStateDelegate(initialValue: Boolean, private val fragment: CollectionEditFragment) :
        ObservableProperty<Boolean>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // Runs after every assignment, including one with an unchanged value, and combines the
            // new state with the current title.
            fragment.saveButton.isEnabled = fragment.isInputValid
        }
    }
}
