/*
 * Shows the follow-up cases list and, when one is picked, returns that item under
 * KEY_FOLLOW_UP_ITEM with RESULT_OK and closes.
 */
package com.caltevik.android.ui.screens.detail.followup;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.FollowupCasesFragment;

public class FollowUpGalleryActivity extends ArgumentsActivity implements FollowupCasesFragment.FollowupSelectionListener {

    @Override
    public Fragment createFragment() {
        return new FollowupCasesFragment();
    }

    @Override
    public void onFollowupSelected(ContentItem item) {
        Intent data = new Intent();
        data.putExtra("KEY_FOLLOW_UP_ITEM", item);
        setResult(RESULT_OK, data);
        finish();
    }
}
