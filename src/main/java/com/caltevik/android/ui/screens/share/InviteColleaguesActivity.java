/*
 * Shows the share-profile dialog, opened with "Home", under the tag "main". It is shown only when
 * no fragment with that tag exists, so recreation does not add a second dialog.
 */
package com.caltevik.android.ui.screens.share;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caltevik.android.ui.infrastructure.activity.BaseActivity;

import unnamed.ShareProfileFragment;

public class InviteColleaguesActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Fragment contentFragment = this.findMainFragment();

    if (contentFragment == null) {
      ShareProfileFragment.Factory.newInstance("Home").show(this.getSupportFragmentManager(), "main");
    }
  }

  /**
   * Returns null until the dialog has been shown once.
   */
  public Fragment findMainFragment() {
    return this.getSupportFragmentManager().findFragmentByTag("main");
  }
}
