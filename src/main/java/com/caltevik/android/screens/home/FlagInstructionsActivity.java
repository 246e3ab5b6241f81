package com.caltevik.android.screens.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.FlagInstructionsFragment;

public class FlagInstructionsActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createFragment() {
		FlagInstructionsFragment fragment = new FlagInstructionsFragment();
		Bundle arguments = new Bundle();
		// Copies every intent extra into the fragment's arguments, so it reads the same keys the
		// caller set.
		arguments.putAll(getIntent().getExtras());
		fragment.setArguments(arguments);
		return fragment;
	}
}
