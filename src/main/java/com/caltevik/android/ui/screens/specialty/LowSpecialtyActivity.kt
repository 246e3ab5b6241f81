/*
 * Shows the specialty picker preset with the specialty from the intent. It hands the pick back to
 * the caller as a RESULT_OK result under the same PARAM_SPECIALTY key, then closes.
 */
package com.caltevik.android.ui.screens.specialty

import android.app.Activity
import android.content.Intent
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.BaseFragment
import unnamed.SpecialtyPickerFragment

class LowSpecialtyActivity : BaseFragmentActivity(), SpecialtyPickerFragment.Listener {
    companion object {
        private const val PARAM_SPECIALTY = "PARAM_SPECIALTY"
    }

    override fun createMainFragment(): BaseFragment {
        // Null when the caller passed no specialty.
        val specialty = intent.getParcelableExtra<Specialty>(PARAM_SPECIALTY)
        return SpecialtyPickerFragment.newInstanceForEdit(specialty)
    }

    override fun onSpecialtySelected(specialty: Specialty) {
        val data = Intent()
        data.putExtra(PARAM_SPECIALTY, specialty)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
