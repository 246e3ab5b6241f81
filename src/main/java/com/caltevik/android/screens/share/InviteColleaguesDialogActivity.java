/*
 * Adds referral event tracking to the generic alert dialog. Showing it and each button click
 * report a "Referral" event, with an action name read from the intent and the referral type as the
 * value. A positive click also records the prompt time, and for type 4 launched with the reward
 * flag it notifies the server.
 */
package com.caltevik.android.screens.share;

import android.os.Bundle;

import unnamed.ApiClient;
import unnamed.AppPreferences;
import unnamed.EmptyCallback;
import unnamed.EventTracker;

public class InviteColleaguesDialogActivity extends AlertDialogActivity {

    private int referralType;
    private boolean rewardEligible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is absent, so such intents are tracked with value 0 and
        // never reach the type 4 branch.
        referralType = getIntent().getIntExtra("PARAM_VALUE", 0);

        String alertDialogAction = getIntent().getStringExtra("PARAM_ACTION_SHOW");
        rewardEligible = getIntent().getBooleanExtra("PARAM_APP_LAUCH", false);

        // Runs on every creation, including recreation, even though the inherited code shows the
        // dialog only once.
        EventTracker.trackEvent(this, "Referral", alertDialogAction, referralType);
    }

    @Override
    public void onPositiveClick() {
        super.onPositiveClick();
        EventTracker.trackEvent(this, "Referral", getIntent().getStringExtra("PARAM_ACTION_YES"), referralType);

        // Both conditions must hold: type 4 with "PARAM_APP_LAUCH" absent, which reads as false,
        // sends no notification.
        if (referralType == 4 && rewardEligible) {
            ApiClient.getInstance(this).notifyReferralAccepted(EmptyCallback.INSTANCE);
        }

        // Stored after every positive click, whatever the referral type.
        AppPreferences.getInstance(this).setLastReferralPromptTime(System.currentTimeMillis());

    }

    @Override
    public void onNegativeClick() {
        super.onNegativeClick();
        EventTracker.trackEvent(this, "Referral", getIntent().getStringExtra("PARAM_ACTION_NO"), referralType);
    }
}
