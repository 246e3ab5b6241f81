/*
 * Base for the app's screens. On create it keeps the shared preferences and reads the
 * PARAM_NO_DEFAULT_PROVIDER extra, and after creation it installs an optional toolbar view as the
 * support action bar. The home button is routed to closeScreen. On start it asks the user session
 * to refresh when the application reports that a refresh is needed. Resume and pause are forwarded
 * to the Adjust SDK, and one Adjust event is tracked until preferences record that it was sent.
 */
package com.caltevik.android.screens;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caltevik.android.R;
import com.caltevik.android.app.Figure1Application;

import android.support.v7.view.ActionMode;
import unnamed.Preferences;
import unnamed.UserSession;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * True when the starting intent carried PARAM_NO_DEFAULT_PROVIDER; it is false by default and
     * before onCreate runs.
     */
    public boolean noDefaultProvider;
    private Preferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = Preferences.getInstance(this);
        noDefaultProvider = getIntent().getBooleanExtra("PARAM_NO_DEFAULT_PROVIDER", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            // Home goes through closeScreen so subclasses can change what leaving means; by
            // default it just finishes the screen.
            closeScreen();
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Layouts with no toolbar view keep the default action bar, and the up arrow is shown only
        // when getSupportParentActivityIntent finds a parent.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            if (getSupportParentActivityIntent() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Application application = getApplication();
        if (application instanceof Figure1Application && ((Figure1Application)application).isUserRefreshNeeded()) {
            UserSession.getInstance(this).refreshUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Adjust.onResume();
        // The flag lives in preferences, so the event is sent once across launches and screens,
        // not once per activity.
        if (!preferences.isAdjustEventTracked()) {
            Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
            preferences.markAdjustEventTracked();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    public ActionMode beginCustomActionMode(ActionMode.Callback callback) {
        return this.startSupportActionMode(callback);
    }

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }
}
