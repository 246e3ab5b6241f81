package com.caltevik.android.screens.upload;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.ImageAnnotatorFragment;

public class ImageAnnotatorActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createFragment() {
		ImageAnnotatorFragment fragment = new ImageAnnotatorFragment();
		Bundle arguments = new Bundle();
		// Only the intent's data URI is passed, under PARAM_URI; other intent extras are not
		// forwarded.
		arguments.putParcelable("PARAM_URI", getIntent().getData());
		fragment.setArguments(arguments);
		return fragment;
	}
}
