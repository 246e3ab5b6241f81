/*
 * Runs a two-step wizard: first a category list, then a specialty picker scoped to the chosen
 * category. Picking a specialty sends a profile update and closes the activity whether or not the
 * update succeeds. The chosen category and specialty go into the saved-state bundle, so they
 * survive recreation.
 */
package com.caltevik.android.ui.screens.specialty

import android.os.Bundle
import android.util.Log
import com.caltevik.android.R
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.SpecialtyCategory
import com.caltevik.android.api.content.User
import com.caltevik.android.ui.infrastructure.activity.WizardActivity
import unnamed.ApiHelper
import unnamed.ApiRequest
import unnamed.BaseFragment
import unnamed.Profile
import unnamed.SpecialtyCategoryFragment
import unnamed.SpecialtyPickerFragment

class HighSpecialtyActivity : WizardActivity(), SpecialtyCategoryFragment.OnSpecialtySelectedListener,
        SpecialtyPickerFragment.Listener {
    companion object {
        private const val PARAM_SPECIALTY = "PARAM_SPECIALTY"
        private const val PARAM_SPECIALTY_CATEGORY = "PARAM_SPECIALTY_CATEGORY"
        private const val TAG = "HighSpecialtyActivity"
    }

    private var selectedSpecialty: Specialty? = null
    private var selectedCategory: SpecialtyCategory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first start nothing was saved, so both selections stay null until the user picks.
        if (savedInstanceState != null) {
            selectedSpecialty = savedInstanceState.getParcelable(PARAM_SPECIALTY)
            selectedCategory = savedInstanceState.getParcelable(PARAM_SPECIALTY_CATEGORY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PARAM_SPECIALTY, selectedSpecialty)
        outState.putParcelable(PARAM_SPECIALTY_CATEGORY, selectedCategory)
    }

    override fun getLayoutResId(): Int = R.layout.activity_specialty

    override fun createMainFragment(): BaseFragment = SpecialtyCategoryFragment()

    /**
     * The category overload records the choice and pushes the picker on top of the category
     * screen.
     */
    override fun onSpecialtySelected(specialtyCategory: SpecialtyCategory) {
        selectedCategory = specialtyCategory
        pushFragment(SpecialtyPickerFragment.newInstanceForCategory(specialtyCategory))
    }

    override fun onSpecialtySelected(specialty: Specialty) {
        selectedSpecialty = specialty

        val profile = Profile.getInstance()
        val apiHelper = ApiHelper.getInstance()
        // The current username and email are sent unchanged alongside the new specialty.
        apiHelper.updateProfile(profile.username, profile.user.email, specialty, callback = object : ApiRequest.ApiCallback<User> {
            override fun onSuccess(result: User) {
                // Reloads the current user before closing, so the profile holds the new specialty.
                profile.fetchCurrentUser()
                finish()
            }

            // A failure is only logged; the activity still closes and the user sees no error.
            override fun onFailure(t: Exception?) {
                Log.d(TAG, "Failed to change specialty $t")
                finish()
            }
        })
    }
}
