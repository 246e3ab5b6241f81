/*
 * Hosts the wizard where the user picks descriptors for either expertise or interests, as chosen
 * by PARAM_MODE, working on a DescriptorsList built from PARAM_USER_DESCRIPTORS. The check,
 * uncheck, remove and bulk-change callbacks edit the list for the active mode, then pass that
 * mode's list to every registered ExpertiseDescriptorsListener. A search box in the action bar
 * drives the results fragment: it shows the fragment for non-blank text and searches from three
 * characters. With PARAM_LOAD_DEFAULTS, the default practice areas for the user's specialty are
 * fetched first, with the descriptor tree as the fallback. Saving either returns the list
 * directly, or uploads it when it differs from the original, updates the cached profile and
 * finishes.
 */
package com.caltevik.android.ui.screens.expertise

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment

import com.caltevik.android.R
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.DefaultPracticeAreas
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.DescriptorsList
import com.caltevik.android.ui.infrastructure.activity.WizardActivity

import unnamed.AnalyticsTracker
import unnamed.ApiCallback
import unnamed.ApiHelper
import unnamed.DescriptorChildrenFragment
import unnamed.DescriptorDetailFragment
import unnamed.DescriptorAdapter2
import unnamed.ExpertiseDescriptorsListener
import unnamed.ExpertiseFragment
import unnamed.ItemHolder
import unnamed.MessageHelper
import unnamed.PlaceholderFragment
import unnamed.Profile
import unnamed.SimpleTextWatcher

class ExpertiseWizardActivity : WizardActivity(), DescriptorAdapter2.Listener, ExpertiseFragment.OnExpertiseChangedListener {

    override fun getLayoutResId(): Int = R.layout.activity_expertise_wizard

    /**
     * Fragments register here between their onStart and onStop. Adding the same listener twice
     * keeps it twice and notifies it twice, and removeListener drops only one occurrence.
     */
    private val listeners = ArrayList<ExpertiseDescriptorsListener>()
    private lateinit var displayFragment: ExpertiseDisplayFragment
    private lateinit var resultsFragment: ExpertiseSearchResultsFragment
    private lateinit var searchInput: EditText
    // true if we are adding expertise, false if interests
    private var expertiseMode = false
    /**
     * When true, Save skips the API call and returns the edited list to the caller through
     * setResult.
     */
    private var noSave = false
    /**
     * The working copy. It is compared with the original intent extra in saveChanges to decide
     * whether an upload is needed, and it is kept across recreation through onSaveInstanceState.
     */
    private lateinit var userDescriptors: DescriptorsList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        expertiseMode = intent.getBooleanExtra(PARAM_MODE, false)
        noSave = intent.getBooleanExtra(PARAM_NO_SAVE, false)

        // On a first start, a new DescriptorsList is built from the extra's expertise and
        // interests lists instead of reusing the extra object. After recreation, the saved copy is
        // used so earlier edits survive, and a missing copy is treated as an error.
        userDescriptors = if (savedInstanceState == null) {
            val argument = intent.getParcelableExtra<DescriptorsList>(PARAM_USER_DESCRIPTORS)
            DescriptorsList(argument.expertise, argument.interests)
        } else {
            savedInstanceState.getParcelable(PARAM_USER_DESCRIPTORS)
                    ?: throw IllegalStateException("Missing savedInstanceState argument PARAM_USER_DESCRIPTORS")
        }

        // Both fragments come from the layout, and each cast throws if its id is missing or holds
        // a different fragment type.
        resultsFragment = supportFragmentManager.findFragmentById(R.id.fragment_expertise_results) as ExpertiseSearchResultsFragment
        displayFragment = supportFragmentManager.findFragmentById(R.id.fragment_expertise_display) as ExpertiseDisplayFragment
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // searchInput is assigned only here, after onCreate. onDescriptorClick and the defaults
        // failure callback both use it, so they depend on onPostCreate having run.
        searchInput = layoutInflater.inflate(R.layout.item_search_input, toolbar, false) as EditText
        val params = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setCustomView(searchInput, params)

        searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotBlank() && resultsFragment.isHidden) {
                    // Reveal the results once there is something to search for
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.show(resultsFragment)
                    transaction.commit()
                } else if (s.isBlank() && !resultsFragment.isHidden) {
                    // Tuck the results away again when the input is cleared
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.hide(resultsFragment)
                    transaction.commit()
                }

                // The length count includes whitespace. Example: "car" searches and "ca" clears,
                // while "   " hides the results but still triggers a search, because it is blank
                // yet three characters long.
                if (s.length >= 3) {
                    resultsFragment.search(s)
                } else {
                    resultsFragment.clearSearch()
                }
            }
        })

        // In defaults mode, the search input and the display fragment both start hidden, and only
        // the failure path of createMainFragment shows them again.
        val loadDefaults = intent.getBooleanExtra(PARAM_LOAD_DEFAULTS, false)
        searchInput.visibility = if (loadDefaults) View.GONE else View.VISIBLE

        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(resultsFragment)
        if (loadDefaults) {
            transaction.hide(displayFragment)
        }
        transaction.commit()
    }

    override fun createMainFragment(): Fragment {
            val loadDefaults = intent.getBooleanExtra(PARAM_LOAD_DEFAULTS, false)
            if (loadDefaults) {
                // The request is asynchronous, so a PlaceholderFragment is returned at once and a
                // callback later swaps in the real fragment under the tag "main".
                // commitAllowingStateLoss lets that swap go through even if the activity has
                // already saved its state.
                ApiHelper.getInstance().getDefaultPracticeAreas(Profile.getInstance().user.specialty.uniqueName, object : ApiCallback.Callback<DefaultPracticeAreas> {
                    override fun onSuccess(defaultPracticeAreas: DefaultPracticeAreas?) {
                        // A null or empty response goes through the failure path, so the user
                        // falls back to the descriptor tree.
                        if (defaultPracticeAreas == null || defaultPracticeAreas.practiceAreas.isEmpty()) {
                            onFailure(null)
                        } else {
                            val transaction = supportFragmentManager.beginTransaction()
                            // Receives the active mode's current selection together with the
                            // fetched practice areas.
                            val fragment = ExpertiseFragment.newInstance(if (expertiseMode) userDescriptors.expertise else userDescriptors.interests, defaultPracticeAreas.practiceAreas)
                            transaction.replace(R.id.fragment_container, fragment, "main")
                            transaction.commitAllowingStateLoss()

                            setTitle(R.string.practice_areas)
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        val transaction = supportFragmentManager.beginTransaction()
                        val fragment = createDefaultFragment()
                        transaction.replace(R.id.fragment_container, fragment, "main")
                        // Restores the display fragment that onPostCreate hid in defaults mode.
                        transaction.show(displayFragment)
                        transaction.commitAllowingStateLoss()

                        searchInput.visibility = View.VISIBLE
                    }
                })

                return PlaceholderFragment()
            } else {
                return createDefaultFragment()
            }
        }

    private fun createDefaultFragment(): DescriptorChildrenFragment {
        val fragment = DescriptorChildrenFragment()
        val args = Bundle()
        // Copies every intent extra, such as the mode and the descriptor list, into the fragment's
        // arguments.
        args.putAll(intent.extras)
        fragment.arguments = args
        return fragment
    }

    /**
     * Saves components of current state that may be destroyed and (maybe) restored in the future to the provided Bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable(PARAM_USER_DESCRIPTORS, userDescriptors)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                if (noSave) {
                    finishWithResult()
                } else {
                    saveChanges()
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDescriptorClick(holder: ItemHolder, descriptor: Descriptor) {
        // Clearing the text fires the watcher, which hides any visible results and clears the
        // search before the detail screen is pushed.
        searchInput.setText(null as String?)

        val fragment = DescriptorDetailFragment()
        val args = Bundle()
        args.putParcelable("PARAM_CURRENT_DESCRIPTOR", descriptor)
        args.putAll(intent.extras)
        fragment.arguments = args

        // The descriptor's ID is passed along with the new fragment to pushFragment.
        pushFragment(fragment, descriptor.descriptorID)
    }

    override fun onDescriptorChecked(holder: ItemHolder, descriptor: Descriptor, isChecked: Boolean) {
        if (expertiseMode) {
            if (isChecked) {
                userDescriptors.addExpertise(descriptor)
            } else {
                userDescriptors.removeExpertise(descriptor)
            }
        } else {
            if (isChecked) {
                userDescriptors.addInterest(descriptor)
            } else {
                userDescriptors.removeInterest(descriptor)
            }
        }
        // Listeners always receive the whole list for the active mode, not just the changed
        // descriptor.
        notifyListeners()
    }

    fun removeDescriptor(descriptor: Descriptor) {
        if (expertiseMode) {
            userDescriptors.removeExpertise(descriptor)
        } else {
            userDescriptors.removeInterest(descriptor)
        }
        notifyListeners()
    }

    /**
     * Replaces the active mode's entire list, unlike the single-item edits above.
     */
    override fun onExpertiseChanged(expertise: List<Descriptor>) {
        if (expertiseMode) {
            userDescriptors.expertise = expertise
        } else {
            userDescriptors.interests = expertise
        }
        notifyListeners()
    }

    fun addListener(listener: ExpertiseDescriptorsListener) {
        listeners.add(listener)
        // A new listener gets the current list straight away, so a fragment that restarts after
        // edits catches up without waiting for the next change.
        listener.onExpertiseChanged(if (expertiseMode) userDescriptors.expertise else userDescriptors.interests)
    }

    fun removeListener(listener: ExpertiseDescriptorsListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        for (listener in listeners) {
            listener.onExpertiseChanged(if (expertiseMode) userDescriptors.expertise else userDescriptors.interests)

        }
    }

    private fun saveChanges() {
        val currentExpertise = intent.getParcelableExtra<DescriptorsList>(PARAM_USER_DESCRIPTORS)
        // Compares the working copy with the original extra using equals. When nothing changed,
        // the activity finishes without setting a result, so the caller receives Android's default
        // canceled result.
        if (userDescriptors != currentExpertise) {
            val trackingEvent = intent.getStringExtra(PARAM_TRACKING_EVENT)
            AnalyticsTracker.getOrCreateInstance().trackEvent(ANALYTICS_CATEGORY, trackingEvent)

            ApiHelper.getInstance().updateDescriptors(userDescriptors, object : ApiCallback.Callback<Void> {
                override fun onSuccess(v: Void?) {
                    val currentProfile = Profile.getInstance().user
                    // The cached profile is updated only when a real user is loaded, never the
                    // null object.
                    if (currentProfile != CurrentUser.nullObject) {
                        currentProfile.expertise = userDescriptors.expertise
                        currentProfile.interests = userDescriptors.interests
                    }
                    MessageHelper.showTopToast(this@ExpertiseWizardActivity, getString(if (expertiseMode) R.string.expertise_success else R.string.expertise_updated_interests), Toast.LENGTH_SHORT)
                    finishWithResult()
                }

                // On failure the activity stays open with the edits intact, so Save can be tried
                // again.
                override fun onFailure(e: Exception?) {
                    MessageHelper.showToast(this@ExpertiseWizardActivity, R.string.connection_error, Toast.LENGTH_SHORT)
                    Log.e(TAG, "Failed to save changes to expertise", e)
                }
            })
        } else {
            finish()
        }
    }

    private fun finishWithResult() {
        val intent = Intent()
        // Returns the edited list under the same key it arrived under.
        intent.putExtra(PARAM_USER_DESCRIPTORS, userDescriptors)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * The three public keys are for the code that starts this activity; the two private keys are
     * also read from its intent.
     */
    companion object {
        private const val TAG = "ExpertiseWizardActivity"

        const val PARAM_MODE = "PARAM_MODE"
        const val PARAM_USER_DESCRIPTORS = "PARAM_USER_DESCRIPTORS"
        const val PARAM_TRACKING_EVENT = "PARAM_TRACKING_EVENT"

        private const val PARAM_NO_SAVE = "PARAM_NO_SAVE"
        private const val PARAM_LOAD_DEFAULTS = "PARAM_LOAD_DEFAULTS"

        private const val ANALYTICS_CATEGORY = "Expertise"
    }
}
