package com.caltevik.android.screens.upload;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity;

import unnamed.ImageEditFragment;
import unnamed.UploadImage;

public class ImageAnnotatorActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createMainFragment() {
		ImageEditFragment fragment = new ImageEditFragment();
		Bundle arguments = new Bundle();
		// Only the intent's data URI is passed, as the image under PARAM_IMAGE; other intent extras
		// are not forwarded.
		arguments.putParcelable("PARAM_IMAGE", new UploadImage(getIntent().getData()));
		fragment.setArguments(arguments);
		return fragment;
	}
}
