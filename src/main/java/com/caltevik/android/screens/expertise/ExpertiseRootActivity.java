/*
 * Top of the editing flow. When it finishes, by Back or by a Done result from a nested screen, it
 * compares the edited lists with the ones in its launch intent. If they differ, it records a
 * tracking event, updates the cached current user at once and sends the lists to the server. If
 * the save fails, the cached user is set back to the launch lists.
 */
package com.caltevik.android.screens.expertise;

import android.content.Intent;
import android.util.Log;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.DescriptorsList;
import com.caltevik.android.api.content.Specialty;
import com.caltevik.android.api.content.User;

import unnamed.ApiCallback;
import unnamed.AppSession;
import unnamed.InviteRepository;
import unnamed.Toaster;
import unnamed.Tracker;

/**
 * Main activity of expertise editing.
 * Shows current user's descriptors and saves changes to them when finishing.
 */
public class ExpertiseRootActivity extends ExpertiseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expertise_root;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells a real exit apart from a pause for a child screen or a rotation, so an
        // ordinary pause triggers no save.
        if (isFinishing()) {
            saveChanges();
        }
    }

    @Override
    protected void handleDoneResult(final Intent data) {
        super.handleDoneResult(data);
        // The Done result carries the final lists from the nested screen, so they replace
        // userDescriptors before saving.
        userDescriptors = data.getParcelableExtra("PARAM_USER_DESCRIPTORS");
        saveChanges();
    }

    private void saveChanges() {
        final DescriptorsList updated = userDescriptors;
        final Intent launchIntent = getIntent();
        final DescriptorsList original = launchIntent.getParcelableExtra("PARAM_USER_DESCRIPTORS");

        // Nothing is tracked or sent when equals reports the lists unchanged.
        if (!updated.equals(original)) {
            // The event name comes from the launch intent, so callers choose how this edit is
            // tracked.
            Tracker.track(this, "Expertise", launchIntent.getStringExtra("PARAM_TRACKING_EVENT"));

            // keep the cached current user in sync with the edited lists
            final User currentUser = AppSession.get(this).getCurrentUser();
            // The cached user is updated before the request completes, and set back if it fails.
            currentUser.setExpertise(updated.getExpertise());
            currentUser.setInterests(updated.getInterests());

            InviteRepository.getInstance(this).saveDescriptors(updated,
                    new ApiCallback.Callback<Void>() {
                        @Override
                        public void onSuccess(final Void aVoid) {
                            Toaster.show(ExpertiseRootActivity.this, getString(canAddExpertise()
                                    ? R.string.expertise_updated
                                    : R.string.expertise_updated_interests), 0);
                        }

                        @Override
                        public void onError(final Exception e) {
                            Log.e("ExpertiseRootActivity", "Failed to save changes to expertise", e);
                            // original is the launch extra read before the request, so a failure
                            // puts the cached user back exactly as it was when the screen opened.
                            currentUser.setExpertise(original.getExpertise());
                            currentUser.setInterests(original.getInterests());
                            Toaster.show(ExpertiseRootActivity.this, getString(R.string.error_generic_retry), 0);
                        }
                    });
        }
    }

    /**
     * False when there is no current user, or when the user has no specialty.
     */
    protected boolean canAddExpertise() {
        final CurrentUser user = AppSession.get(this).getCurrentUser();
        if (user != null) {
            final Specialty specialty = user.getSpecialty();
            return specialty != null && specialty.canAddExpertise;
        }
        return false;
    }
}
