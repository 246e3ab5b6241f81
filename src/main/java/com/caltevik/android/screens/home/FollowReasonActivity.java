/*
 * Hosts a FollowReasonFragment built from the launching intent's extras. On back or up navigation
 * it returns the fragment's followReason to the caller with RESULT_OK, then finishes.
 */
package com.caltevik.android.screens.home;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.FollowReasonFragment;

public class FollowReasonActivity extends BaseFragmentActivity
{
	@Override
	protected Fragment createFragment()
	{
		FollowReasonFragment fragment = new FollowReasonFragment();
		Bundle arguments = new Bundle();

		arguments.putAll(this.getIntent().getExtras());
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onBackPressed()
	{
		// The result is set before the superclass handles back, so the caller receives it when the
		// activity closes.
		returnFollowReason();

		super.onBackPressed();
	}

	@Override
	protected void onUpNavigation()
	{
		returnFollowReason();

		super.onUpNavigation();
	}

	private void returnFollowReason()
	{
		Intent data = new Intent();
		FollowReasonFragment fragment = (FollowReasonFragment) getFragment();

		// Read directly from the fragment's field at the moment of leaving, so whatever value is
		// current then is returned.
		data.putExtra("PARAM_FOLLOW_REASON", fragment.followReason);
		setResult(RESULT_OK, data);

		finish();
	}
}
