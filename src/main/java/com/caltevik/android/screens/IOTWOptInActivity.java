/*
 * Full-screen opt-in screen with confirm and skip buttons over a bitmap loaded from assets. Either
 * button records that the screen was shown and logs an engagement event. It then writes the choice
 * into the current user's email settings locally and sends it to the server, ignoring the result.
 * Finally it calls PromptManager.showOptInPrompt.
 */
package com.caltevik.android.screens;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caltevik.android.R;

import unnamed.ApiCallback;
import unnamed.AnalyticsTracker;
import unnamed.AssetBitmapLoader;
import unnamed.InviteRepository;
import unnamed.PromptManager;
import unnamed.Preferences;
import unnamed.UserSession;

public class IOTWOptInActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a_(Window.FEATURE_NO_TITLE);
        // Fullscreen is set before super.onCreate and before any content view exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iotw_opt_in);
        ImageView imageView = (ImageView) findViewById(R.id.background);
        imageView.setImageBitmap(new AssetBitmapLoader(this).loadBitmap("iotw_opt_in.jpg"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.getInstance(IOTWOptInActivity.this).setIotwOptInShown(true);
                // Both buttons share this listener, so any view other than confirm counts as skip
                // and gives false.
                boolean confirm = v.getId() == R.id.confirm;
                AnalyticsTracker.trackEvent(IOTWOptInActivity.this, "Engagement", confirm ? "IOTWEmailOptInConfirm" : "IOTWEmailOptInSkip");
                // Requires a logged-in user, because the current user is dereferenced with no null
                // check.
                UserSession.getInstance(IOTWOptInActivity.this).getCurrentUser().getEmailSettings().iotw = confirm;
                InviteRepository.getInstance(IOTWOptInActivity.this).updateIotwOptIn(confirm, ApiCallback.NO_OP);
                PromptManager.showOptInPrompt(IOTWOptInActivity.this, false, 0);
            }
        };
        findViewById(R.id.confirm).setOnClickListener(listener);
        findViewById(R.id.skip).setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling finishes this screen, the whole task is sent to the
        // background instead of showing the previous screen.
        moveTaskToBack(true);
    }
}
