/*
 * Full-screen opt-in prompt for IOTW emails shown during onboarding. Both buttons share one
 * listener. The listener records that the prompt was shown and logs the choice. It then writes the
 * choice to the cached user and sends it to the server without waiting for a reply. Finally it
 * hands off to the next onboarding screen. Confirm opts in; skip opts out.
 */
package com.caltevik.android.ui.screens.iotw;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caltevik.android.R;
import com.caltevik.android.ui.infrastructure.activity.BaseActivity;

import unnamed.ApiCallback;
import unnamed.ApiHelper;
import unnamed.AnalyticsTracker;
import unnamed.ImageLoader;
import unnamed.OnboardingRouter;
import unnamed.PrefsHelper;
import unnamed.ProfileManager;

public class IOTWOptInActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before the base onCreate and
        // setContentView, since window features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iotw_opt_in);

        ImageView splashImage = findViewById(R.id.background);
        splashImage.setImageBitmap(new ImageLoader(this).decodeAsset("iotw_opt_in.jpg"));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrefsHelper(IOTWOptInActivity.this).setOptInPrompted(true);
                // Only the confirm button counts as opting in; any other view id, here skip, opts
                // out.
                boolean optIn = v.getId() == R.id.confirm;
                AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("Engagement", optIn ? "IOTWEmailOptInConfirm" : "IOTWEmailOptInSkip");
                ProfileManager.getInstance().getUser().getEmailSettings().setIotw(optIn);
                ApiHelper.Companion.getInstance().updateEmailSettings(optIn, ApiCallback.NoOpCallback.INSTANCE);
                OnboardingRouter.INSTANCE.launchNextScreen(IOTWOptInActivity.this, false, 0);
            }
        };
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        findViewById(R.id.skip).setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the whole task to the background after the default back handling.
        moveTaskToBack(true);
    }
}
