/*
 * Hosts EmailEntryFragment2 in a layout without a toolbar, and on API 16 and later switches the
 * window to fullscreen, with the layout extending under the status bar, each time the activity
 * starts.
 */
package com.caltevik.android.screens.dm.onboarding;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.caltevik.android.R;
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity;

import unnamed.BaseFragment;
import unnamed.EmailEntryFragment2;

public class OnboardingEmailVeriActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Set in onStart rather than onCreate, so the flags are applied again whenever the
        // activity returns to the foreground.
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_no_toolbar;
    }

    @Override
    protected BaseFragment createMainFragment() {
        return new EmailEntryFragment2();
    }

}
