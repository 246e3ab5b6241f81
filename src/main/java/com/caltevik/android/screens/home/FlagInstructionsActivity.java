/*
 * Hosts an InfoWebFragment as this activity's main fragment. It passes the fragment a copy of
 * every extra from the launching intent.
 */
package com.caltevik.android.screens.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity;

import unnamed.InfoWebFragment;

public class FlagInstructionsActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createMainFragment() {
		InfoWebFragment fragment = new InfoWebFragment();
		Bundle arguments = new Bundle();
		// The entries are copied into a new Bundle rather than sharing the intent's extras bundle.
		arguments.putAll(getIntent().getExtras());
		fragment.setArguments(arguments);
		return fragment;
	}
}
