/*
 * Base for the app's activities, adding shared behavior around the lifecycle. onCreate reads the
 * no-default-provider flag from the intent, and onPostCreate installs the toolbar. onStart
 * refreshes feature flags for the application's first activity, and onResume starts a session if
 * needed and applies the screenshot policy. A profile update receiver is registered in onResume
 * and unregistered in onPause, so the policy is only reapplied while the activity is resumed.
 * onActivityResult turns a result for request code 2000 into a snackbar whose action sends a
 * pending intent.
 */
package com.caltevik.android.ui.infrastructure.activity;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.app.Figure1Application;

import unnamed.ErrorReporter;
import unnamed.MessageHelper;
import unnamed.PrefsHelper;
import unnamed.ProfileManager;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Read from the PARAM_NO_DEFAULT_PROVIDER extra in onCreate; it is false when the extra is
     * absent or the extras could not be read.
     */
    protected boolean noDefaultProvider;

    private PrefsHelper sessionManager;
    private BroadcastReceiver profileUpdateReceiver;
    private final IntentFilter profileUpdateFilter = new IntentFilter("ACTION_PROFILE_UPDATED");

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new PrefsHelper(this);
        // Applies the screenshot policy again whenever a profile update broadcast arrives.
        profileUpdateReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                updateScreenshotFlag();
            }
        };

        // Fail-safe against corrupted extras
        try {
            noDefaultProvider = getIntent().getBooleanExtra("PARAM_NO_DEFAULT_PROVIDER", false);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(new IllegalStateException("Corrupted intent extras - throwing them out", e));
            // With all extras dropped, later reads from this intent return defaults instead of
            // failing again.
            getIntent().replaceExtras((Bundle) null);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home is routed to navigateUp, which finishes by default; subclasses can override it
            // to navigate differently.
            navigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void navigateUp() {
        finish();
    }

    @Override public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Running after onCreate lets subclasses set their content view first, so the toolbar
        // lookup can find it.
        setupToolbar();
    }

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The up arrow is shown only when a parent activity intent is returned.
            if (getSupportParentActivityIntent() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override public void onStart() {
        super.onStart();
        Application application = getApplication();
        // Feature flags are refreshed only when the application reports this is its first
        // activity, not on every start.
        if (application instanceof Figure1Application && ((Figure1Application) application).isFirstActivity()) {
            ProfileManager.getInstance().refreshFeatureFlags();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (!sessionManager.isSessionStarted()) sessionManager.startSession(true);
        updateScreenshotFlag();
        // Paired with unregisterReceiver in onPause, so each resume and pause cycle registers the
        // receiver once.
        registerReceiver(profileUpdateReceiver, profileUpdateFilter);
    }

    private void updateScreenshotFlag() {
        CurrentUser user = ProfileManager.getInstance().getUser();
        // FLAG_SECURE blocks screenshots and screen recording of the window. It is cleared when
        // there is no user or the user has the screenshot role, and set for every other user.
        if (user == null || user.hasRole("screenshot")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override public void onPause() {
        super.onPause();
        unregisterReceiver(profileUpdateReceiver);
    }

    /**
     * Use this method for views that rely on action mode support.
     *
     * @param callback action mode callback
     * @return ActionMode
     */
    public ActionMode beginCustomActionMode(ActionMode.Callback callback) {
        return startSupportActionMode(callback);
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000
                && resultCode == Activity.RESULT_OK && data != null) {
            String message = data.getStringExtra("PARAM_MESSAGE");
            // -1 is used when no length is supplied and is passed to the snackbar as is.
            int length = data.getIntExtra("PARAM_LENGTH", -1);
            String actionTitle = data.getStringExtra("PARAM_ACTION");
            final PendingIntent pendingIntent = data.getParcelableExtra("PARAM_INTENT");

            View view = findViewById(android.R.id.content);
            // No snackbar appears without both a message and a content view; the pending intent is
            // sent only when the action is clicked.
            if (view != null && message != null) {
                MessageHelper.INSTANCE.showSnackbarWithAction(view, message,
                        length, actionTitle, new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                try {
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }
}
