/*
 * Edits feature-flag overrides in a dialog of checkboxes built by reflection over Features. When
 * the view is created, each Features property is seeded from the profile's current FeatureFlags
 * value and gets a checkbox. Clicks write into the flagOverrides instance. Save stores those
 * overrides on Profile, Reset clears them, and both then restart MainActivity.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import com.caltevik.android.api.content.FeatureFlags
import com.caltevik.android.api.content.FeatureFlags.Features
import com.caltevik.android.ui.screens.main.MainActivity
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

class FeatureFlagEditorDialog : BaseDialogFragment() {

    /**
     * Collects the pending values; they take effect only when Save wraps them in FeatureFlags.
     */
    private val flagOverrides = Features()
    private lateinit var saveButton: Button
    private lateinit var resetButton: Button
    private lateinit var flagContainer: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_feature_flags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once per inflated view, so the checkboxes are not added again on each start.
        populateFlags()
    }

    override fun onStart() {
        super.onStart()
        requireDialog().window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)

        // Looked up on each start, after onViewCreated has filled the container; a missing view
        // fails at once with IllegalStateException.
        saveButton = view?.findViewById<Button>(R.id.saveButton)
                ?: throw IllegalStateException("Unable to find save button")
        resetButton = view?.findViewById<Button>(R.id.resetButton)
                ?: throw IllegalStateException("Unable to find reset button")
        flagContainer = view?.findViewById<ViewGroup>(R.id.flag_container)
                ?: throw IllegalStateException("Unable to find feature flag layout")

        saveButton.setOnClickListener {
            saveOverrides()
            openMain()
        }

        resetButton.setOnClickListener {
            resetOverrides()
            openMain()
        }
    }

    private fun populateFlags() {
        val container: ViewGroup = view?.findViewById<ViewGroup>(R.id.flag_container)
                ?: throw IllegalStateException("Unable to find feature flag layout")
        // Each flag's override starts at its current profile value, so Save keeps every untouched
        // mutable flag as it was.
        Features::class.memberProperties.forEach { flag ->
            val enabled = isFlagEnabled(flag)
            setFlagValue(flag, enabled)
            CheckBox(requireContext()).apply {
                text = flag.name
                isChecked = enabled
                setOnClickListener(FeatureFlagClickListener(this, flag, enabled, this@FeatureFlagEditorDialog, container))
            }.also { container.addView(it) }
        }
    }

    internal fun <T> setFlagValue(property: KProperty<T>, value: T) {
        // Read-only properties of Features are skipped without error, so their checkbox has no
        // effect on the saved overrides.
        if (property is KMutableProperty<*>) {
            property.setter.call(flagOverrides, value)
        }
    }

    private fun isFlagEnabled(property: KProperty1<Features, *>): Boolean {
        val profile = Profile.getInstance().getFeatureFlags()
        // Matches by name, with the quizV2 alias below. A flag with no match, or whose value is
        // not a Boolean, reads as false.
        val flag = FeatureFlags::class.memberProperties
                .firstOrNull { flagKeysMatch(property.name, it.name) }
        val value = flag?.get(profile)
        return value as? Boolean ?: false
    }

    private fun saveOverrides() {
        Profile.getInstance().setOverrideFlags(FeatureFlags(flagOverrides))
    }

    private fun resetOverrides() {
        Profile.getInstance().setOverrideFlags(null)
    }

    private fun openMain() {
        val main = Intent(requireContext(), MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // The current activity is finished before MainActivity starts; CLEAR_TOP removes
        // activities above an existing MainActivity in the task.
        activity?.finish()
        startActivity(main)
    }

    // The override flag "quizV2" is read from the profile's "newQuiz" flag
    private fun flagKeysMatch(key1: String, key2: String): Boolean {
        // The alias works one way only: flagKeysMatch("quizV2", "newQuiz") is true, but
        // flagKeysMatch("newQuiz", "quizV2") is false.
        return key1 == key2 || (key1 == "quizV2" && key2 == "newQuiz")
    }
}
