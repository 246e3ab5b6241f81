/*
 * Two-step wizard for flagging content, chosen by the PARAM_FLAG_TYPE int extra. Type 0 (image)
 * starts on an info page and pushes the reason form when that page is done. Types 2 (profile) and
 * 4 (conversation) open straight on the reason form. Both steps get a copy of the launching
 * extras, and a submitted report ends with RESULT_OK.
 */
package com.caltevik.android.ui.screens.flag;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import com.caltevik.android.R;
import com.caltevik.android.ui.infrastructure.activity.WizardActivity;

import unnamed.InfoWebFragment;
import unnamed.ReportFragment;

public class ReportActivity extends WizardActivity implements InfoWebFragment.InfoListener, ReportFragment.ReportListener {

    private int flagType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before the base onCreate so createMainFragment sees the right type if it is called
        // during creation.
        flagType = getIntent().getIntExtra("PARAM_FLAG_TYPE", 0);
        super.onCreate(savedInstanceState);

        int title = 0;
        switch (flagType) {
            case 0:
                title = R.string.flag_image;
                break;
            case 2:
                title = R.string.flag_profile;
                break;
            case 4:
                title = R.string.flag_conversation;
                break;
        }
        setTitle(title);
    }

    @Override
    protected Fragment createMainFragment() {
        switch (flagType) {
            case 2:
            case 4:
                return createSecondStepFragment();
            default:
                return createFirstStepFragment();
        }
    }

    @Override
    public void onDone() {
        // Pushed under the tag "reason" as the second wizard step.
        pushFragment(createSecondStepFragment(), "reason");
    }

    private InfoWebFragment createFirstStepFragment() {
        InfoWebFragment fragment = new InfoWebFragment();

        // new Bundle(Bundle) copies the extras, so each fragment gets its own arguments.
        Bundle args = new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        return fragment;
    }

    private ReportFragment createSecondStepFragment() {
        ReportFragment fragment = new ReportFragment();

        Bundle args = new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReported() {
        setResult(RESULT_OK);
        finish();
    }
}
