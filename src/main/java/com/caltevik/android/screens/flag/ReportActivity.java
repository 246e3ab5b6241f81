/*
 * Runs the report flow as a wizard. The PARAM_FLAG_TYPE extra picks the screen title and the first
 * fragment: a FlagFragment for types 0, 1 and any unknown value, or a ReasonFragment for types 2
 * and 3. A FlagFragment can then bring up a ReasonFragment through onReasonRequested, and
 * onReportSent ends the activity with RESULT_OK.
 */
package com.caltevik.android.screens.flag;

import android.os.Bundle;

import com.caltevik.android.R;
import com.caltevik.android.screens.shared.WizardActivity;

import unnamed.FlagFragment;
import unnamed.ReasonFragment;
import android.support.v4.app.Fragment;

public class ReportActivity extends WizardActivity implements FlagFragment.Listener, ReasonFragment.Listener {

    private int flagType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createMainFragment reads flagType, so the field is set before super.onCreate runs.
        flagType = getIntent().getIntExtra("PARAM_FLAG_TYPE", 0);
        super.onCreate(savedInstanceState);
        // A type outside 0–3 leaves title at 0.
        int title = 0;
        switch (flagType) {
            case 0:
                title = R.string.flag_image;
                break;
            case 1:
                title = R.string.flag_comment;
                break;
            case 2:
                title = R.string.flag_profile;
                break;
            case 3:
                title = R.string.flag_conversation;
                break;
        }
        setTitle(title);
    }

    @Override
    protected Fragment createMainFragment() {
        Fragment fragment;
        switch (flagType) {
            case 2:
                fragment = createReasonFragment();
                break;
            case 3:
                fragment = createReasonFragment();
                break;
            default:
                fragment = createFlagFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void onReasonRequested() {
        showFragmentWithTag(createReasonFragment(), "reason");
    }

    private FlagFragment createFlagFragment() {
        FlagFragment f = new FlagFragment();
        // Each fragment gets its own copy of the intent extras as arguments, so both screens see
        // the same report parameters without sharing one Bundle.
        f.setArguments(new Bundle(getIntent().getExtras()));
        return f;
    }

    private ReasonFragment createReasonFragment() {
        ReasonFragment f = new ReasonFragment();
        f.setArguments(new Bundle(getIntent().getExtras()));
        return f;
    }

    @Override
    public void onReportSent() {
        setResult(RESULT_OK);
        finish();
    }

}
