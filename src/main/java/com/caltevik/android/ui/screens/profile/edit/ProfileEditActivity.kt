/*
 * Hosts a ProfileEditFragment as the main fragment. When the activity restarts from the stopped
 * state, it tells that fragment to release its avatar bitmap.
 */
package com.caltevik.android.ui.screens.profile.edit

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.BaseFragment
import unnamed.ProfileEditFragment

class ProfileEditActivity : BaseFragmentActivity() {
    override fun createMainFragment(): BaseFragment {
        return ProfileEditFragment()
    }

    override fun onRestart() {
        super.onRestart()
        // The non-null cast throws if the main fragment is missing or of another type.
        val editProfileFragment: ProfileEditFragment =
                getMainFragment() as ProfileEditFragment
        editProfileFragment.releaseAvatarBitmap()
    }
}
