/*
 * Adds "Referral" analytics tracking to the confirm dialog. Showing, confirming and declining each
 * send the action string from the matching PARAM_ACTION_* extra, along with PARAM_VALUE. A confirm
 * also records the referral time and, in one case, sends an invite.
 */
package com.caltevik.android.ui.screens.share;

import android.content.Intent;
import android.os.Bundle;

import unnamed.ApiCallback;
import unnamed.ApiHelper;
import unnamed.AnalyticsTracker;
import unnamed.PrefsHelper;

public class InviteColleaguesDialogActivity extends AlertDialogActivity {

  private int value;
  private boolean appLaunched;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = this.getIntent();
    // Defaults to 0 when the extra is absent. The same value goes with every tracked event.
    value = intent.getIntExtra("PARAM_VALUE", 0);
    String actionShow = intent.getStringExtra("PARAM_ACTION_SHOW");
    // The launch flag is read and stored in appLaunched.
    appLaunched = intent.getBooleanExtra("PARAM_APP_LAUCH", false);
    AnalyticsTracker tracker = AnalyticsTracker.Companion.getOrCreateInstance();
    tracker.trackEventWithValue("Referral", actionShow, value);
  }

  @Override
  public void onConfirm() {
    // The superclass starts the PARAM_INTENT intent before tracking and saving run.
    super.onConfirm();
    Intent intent = this.getIntent();
    String actionYes = intent.getStringExtra("PARAM_ACTION_YES");
    AnalyticsTracker tracker = AnalyticsTracker.Companion.getOrCreateInstance();
    tracker.trackEventWithValue("Referral", actionYes, value);
    // The invite goes out only when value is 4 and the launch flag is true. The no-op callback
    // ignores the API result.
    if (value == 4 && this.appLaunched) {
      ApiHelper.Companion.getInstance().sendInvite(ApiCallback.NoOpCallback.INSTANCE);
    }

    // Every confirm stores the current time in milliseconds, including confirms that send no
    // invite.
    PrefsHelper prefsHelper = new PrefsHelper(this);
    prefsHelper.setLastReferralTime(System.currentTimeMillis());
  }

  @Override
  public void onDeclined() {
    super.onDeclined();
    Intent intent = this.getIntent();
    String actionNo = intent.getStringExtra("PARAM_ACTION_NO");
    AnalyticsTracker tracker = AnalyticsTracker.Companion.getOrCreateInstance();
    tracker.trackEventWithValue("Referral", actionNo, value);
  }
}
