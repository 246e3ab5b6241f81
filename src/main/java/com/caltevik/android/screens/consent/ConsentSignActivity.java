/*
 * Hosts a ConsentSignFragment as this activity's main fragment. It passes the fragment every extra
 * from the launching intent as its arguments.
 */
package com.caltevik.android.screens.consent;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity;

import unnamed.ConsentSignFragment;

public class ConsentSignActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createMainFragment() {
		ConsentSignFragment fragment = new ConsentSignFragment();
		Bundle arguments = new Bundle();
		// The entries are copied into a new Bundle rather than attaching the intent's own extras
		// bundle.
		arguments.putAll(getIntent().getExtras());
		fragment.setArguments(arguments);
		return fragment;
	}
}
