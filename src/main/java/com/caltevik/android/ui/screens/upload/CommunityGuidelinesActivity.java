/*
 * Shows the short community guidelines as HTML in a WebPageFragment. Its Next menu item starts the
 * Intent passed under PARAM_NEXT_INTENT, forwards this activity's pending result to it, and
 * finishes.
 */
package com.caltevik.android.ui.screens.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.caltevik.android.R;
import com.caltevik.android.ui.screens.webview.WebActivity;

import unnamed.ContentFragment;
import unnamed.WebPageFragment;

public class CommunityGuidelinesActivity extends WebActivity {

  private Intent nextIntent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // startNextActivity uses this Intent as soon as Next is pressed.
    nextIntent = getIntent().getParcelableExtra("PARAM_NEXT_INTENT");
  }

  @Override
  public ContentFragment createFragment() {
    WebPageFragment fragment = new WebPageFragment();
    Intent intent = this.getIntent();
    Bundle arguments = intent.getExtras();
    Bundle newArguments = new Bundle();

    if (arguments != null) {
      newArguments.putAll(arguments);
    }

    // Both keys are set after putAll, so they replace any intent extras with the same names.
    newArguments.putString("PARAM_TITLE", this.getString(R.string.guidelines_for_posting));
    newArguments.putString("PARAM_HTML_DATA", this.getString(R.string.community_guidelines_short_html));
    fragment.setArguments(newArguments);

    return fragment;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = this.getMenuInflater();
    inflater.inflate(R.menu.community_guidelines, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.action_next:
        this.startNextActivity();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void startNextActivity() {
    // This activity finishes right away, so FORWARD_RESULT sends the next activity's result back
    // to whoever started this one.
    nextIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    this.startActivity(nextIntent);
    this.finish();
  }
}
