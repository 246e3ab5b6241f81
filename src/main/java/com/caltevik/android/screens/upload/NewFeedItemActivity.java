/*
 * Hosts the upload screen. It picks SeriesFeedItemFragment when the PARAM_TYPE extra equals
 * "TYPE_SERIES", and SingleFeedItemFragment otherwise. Restarts, new intents and loading changes
 * are forwarded to that fragment. Consent, busy state, intents, refresh and activity results go to
 * a FeedItemHelper. The helper is created in onCreate only for single uploads, and of the helper
 * calls only onActivityResult checks it for null.
 */
package com.caltevik.android.screens.upload;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.caltevik.android.api.content.ConsentForm;
import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.FeedItemHelper;
import unnamed.FeedHelperCallbacks;
import unnamed.FeedItemHost;
import unnamed.FeedItemFragment;
import unnamed.SingleFeedItemFragment;
import unnamed.SeriesFeedItemFragment;

/**
 * Screen for a new feed item upload, either a single item or a series
 */
public class NewFeedItemActivity extends BaseFragmentActivity implements FeedHelperCallbacks, FeedItemHost {
	/**
	 * Stays null for series uploads.
	 */
	private FeedItemHelper helper;

	@Override
	public void onConsent(String taskId, String receipt, ConsentForm consentForm) {
		helper.handleConsent(taskId, receipt, consentForm);
	}

	@Override
	public void setLoading(boolean isLoading) {
		getFragment().setLoading(isLoading);
	}

	@Override
	public void onBusyChanged(boolean isBusy) {
		helper.setBusy(isBusy);
	}

	@Override
	public void onIntent(Intent result) {
		helper.handleIntent(result);
	}

	@Override
	public Fragment getContentFragment() {
		return getFragment();
	}

	@Override
	protected Fragment createFragment() {
		// TextUtils.equals treats a missing extra (null) as unequal, so the default is a single
		// upload.
		boolean isSeriesUpload = TextUtils.equals(getIntent().getStringExtra("PARAM_TYPE"), "TYPE_SERIES");
		FeedItemFragment fragment;
		if (isSeriesUpload) {
			fragment = new SeriesFeedItemFragment();
		} else {
			fragment = new SingleFeedItemFragment();
		}
		Bundle arguments = new Bundle();
		// The extras can be null here, so they are copied only when present.
		if (getIntent().getExtras() != null) {
			arguments.putAll(getIntent().getExtras());
		}
		if (isSeriesUpload) {
			// Series uploads also receive the intent's data URI, under PARAM_URI.
			arguments.putParcelable("PARAM_URI", getIntent().getData());
		}
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		getFragment().onRestarted();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FeedItemFragment fragment = getFragment();
		fragment.handleNewIntent(intent);
	}

	public FeedItemFragment getFragment() {
		// The cast relies on createFragment always returning a FeedItemFragment subclass.
		return (FeedItemFragment) super.getContentFragment();
	}

	@Override
	public void refresh() {
		helper.refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers series uploads, where no helper exists.
		if (helper != null && helper.handleResult(requestCode, resultCode, data)) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same PARAM_TYPE test as in createFragment, so the helper exists exactly when
		// the single-item fragment is used.
		boolean isSeriesUpload = TextUtils.equals(getIntent().getStringExtra("PARAM_TYPE"), "TYPE_SERIES");
		if (!isSeriesUpload) {
			this.helper = new FeedItemHelper(this);
		}
	}
}
