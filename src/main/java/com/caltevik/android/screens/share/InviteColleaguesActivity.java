/*
 * Shows the invite dialog fragment under tag "main" at start, and uses a lookup by that tag so
 * recreation does not add a duplicate.
 */
package com.caltevik.android.screens.share;

import android.os.Bundle;

import com.caltevik.android.screens.BaseActivity;

import android.support.v4.app.Fragment;
import unnamed.InviteColleaguesDialogFragment;

public class InviteColleaguesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getMainFragment() == null) {
            InviteColleaguesDialogFragment youFragment = InviteColleaguesDialogFragment.newInstance();
            youFragment.show(getSupportFragmentManager(), "main");
        }
    }

    /**
     * Returns null until the dialog has been shown under the "main" tag.
     */
    public Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentByTag("main");
    }
}
