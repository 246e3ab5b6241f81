/*
 * Shows the short community guidelines as HTML with a Next action. Next launches the intent passed
 * in "PARAM_NEXT_INTENT" and closes this screen, forwarding the result so the original caller
 * receives the next screen's result.
 */
package com.caltevik.android.screens.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.caltevik.android.R;
import com.caltevik.android.screens.WebActivity;

import android.support.v4.app.Fragment;
import unnamed.HtmlFragment;

public class CommunityGuidelinesActivity extends WebActivity {

    private Intent nextIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nextIntent = (Intent) getIntent().getParcelableExtra("PARAM_NEXT_INTENT");
    }

    @Override
    protected Fragment createContentFragment() {
        HtmlFragment fragment = new HtmlFragment();

        final Bundle arguments = getIntent().getExtras();
        final Bundle newArgs = new Bundle();

        if (arguments != null) {
            newArgs.putAll(arguments);
        }

        newArgs.putString("PARAM_TITLE", getString(R.string.guidelines_for_posting));
        newArgs.putString("PARAM_HTML_DATA", getString(R.string.community_guidelines_short_html));
        fragment.setArguments(newArgs);

        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.community_guidelines, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            launchNextAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void launchNextAndFinish() {
        // FORWARD_RESULT hands this activity's result target to the next activity, so that
        // activity's setResult reaches the original caller. finish then removes this screen.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        startActivity(nextIntent);
        finish();
    }
}
