/*
 * Collects a new channel's title, description, URL, visibility, terms acceptance and a list of
 * participants, then sends them to the API. Participants come back from the share screen as
 * parallel name and address lists. They are kept across recreation in the saved state and redrawn
 * as checked rows. The Done action is re-evaluated on every menu invalidation and needs all three
 * texts plus at least three addresses. Choosing it calls submit, whose result goes to
 * CreateChannelCallback.
 */
package com.caltevik.android.screens.channels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.screens.BaseActivity;
import com.caltevik.android.screens.share.ShareActivity;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.CreateButtonClickListener;
import unnamed.CreateChannelCallback;
import unnamed.CreateExitListener;
import unnamed.CreateInputWatcher;
import unnamed.CreateVisibilityListener;
import unnamed.ExitPrompt;
import unnamed.ParticipantClickListener;
import unnamed.ParticipantsScrollRunnable;
import unnamed.ScreenTracker;
import unnamed.TermsClickSpan;

public class ChannelCreateActivity extends BaseActivity {
    private ScrollView scrollView;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private EditText urlEdit;
    private RadioGroup visibilityGroup;
    private CheckBox checkBox;
    private TextView termsText;
    private View submitButton;
    private LinearLayout container;

    /**
     * Parallel to names: entry i of each describes the same participant. Null until the share
     * screen returns or state is restored.
     */
    private ArrayList<String> addresses;
    private ArrayList<String> names;
    private ScreenTracker tracker;

    protected String getUrl() {
        return urlEdit.getText().toString().trim();
    }

    protected String getDescription() {
        return descriptionEdit.getText().toString().trim();
    }

    protected String getTitleText() {
        return titleEdit.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one openShare uses. A cancelled share screen leaves the current
        // participants untouched.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            names = data.getStringArrayListExtra("PARAM_NAMES");
            addresses = data.getStringArrayListExtra("PARAM_ADDRESSES");
            refreshParticipants();
            // Runs ParticipantsScrollRunnable 400 ms later, after the new rows have been added to
            // the container.
            scrollView.postDelayed(new ParticipantsScrollRunnable(this), 400);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_create_activity);

        // Tracker

        tracker = new ScreenTracker(this);

        // Scroll view

        scrollView = (ScrollView) findViewById(R.id.create_scroll);

        // Inputs

        CreateInputWatcher textWatcher = new CreateInputWatcher(this);

        titleEdit = (EditText) findViewById(R.id.create_title);
        titleEdit.addTextChangedListener(textWatcher);

        descriptionEdit = (EditText) findViewById(R.id.create_description);
        descriptionEdit.addTextChangedListener(textWatcher);

        urlEdit = (EditText) findViewById(R.id.create_url);
        urlEdit.addTextChangedListener(textWatcher);

        visibilityGroup = (RadioGroup) findViewById(R.id.create_radiogroup);
        visibilityGroup.setOnCheckedChangeListener(new CreateVisibilityListener(this));

        // Terms and conditions

        checkBox = (CheckBox) findViewById(R.id.create_checkbox);

        termsText = (TextView) findViewById(R.id.create_terms);
        termsText.setText(createTermsText());

        // Submit button

        submitButton = findViewById(R.id.create_button);
        submitButton.setOnClickListener(new CreateButtonClickListener(this));

        // Check if any participants have been saved

        container = (LinearLayout) findViewById(R.id.participants_container);

        // Restores the lists written by onSaveInstanceState under the same keys the share screen
        // returns. A missing list stays null, which refreshParticipants treats as empty.
        if (savedInstanceState != null) {
            addresses = savedInstanceState.getStringArrayList("PARAM_ADDRESSES");
            names = savedInstanceState.getStringArrayList("PARAM_NAMES");
            refreshParticipants();
        }
    }

    /**
     * Rebuilds the participant list from the stored names and addresses
     */
    private void refreshParticipants() {
        // Adding or removing participants changes the address count that onPrepareOptionsMenu
        // checks, so the menu is invalidated even when the lists end up empty.
        invalidateOptionsMenu(); // refreshes the done button state

        container.removeAllViews();
        // Rows are cleared first, so an empty or missing list leaves the container blank rather
        // than showing stale rows.
        if (addresses == null || addresses.isEmpty() || names == null || names.isEmpty()) {
            return;
        }

        ParticipantClickListener onClickListener = new ParticipantClickListener(this);

        View view;
        TextView nickname, address;
        CheckBox checkBox;
        LinearLayout.LayoutParams layoutParams;
        String defaultName, defaultAddress;
        Integer margin = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

        // The loop runs over addresses and reads names by the same index, so names must hold at
        // least as many entries.
        int totalAddresses = addresses.size();

        for (int i = 0; i < totalAddresses; i++) {

            defaultName = names.get(i);
            defaultAddress = addresses.get(i);

            // Passing the container as parent without attaching gives the row
            // LinearLayout.LayoutParams, which the cast below relies on.
            view = getLayoutInflater().inflate(R.layout.freeplay_activity_item, container, false);

            // Add a bottom margin to all but the last view only
            if (i < totalAddresses - 1) {
                // With three participants, rows 0 and 1 get the horizontal-margin dimension as
                // bottom margin and row 2 gets none.
                layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = margin;
            }

            // The index tag lets the one shared click listener tell which participant row was
            // tapped.
            view.setTag(i);
            view.setOnClickListener(onClickListener);

            nickname = (TextView) view.findViewById(R.id.nickname);
            address = (TextView) view.findViewById(R.id.address);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            checkBox.setChecked(true);

            // A participant without a name shows only its address, because the nickname view is
            // removed from layout.
            if (!TextUtils.isEmpty(defaultName)) {
                nickname.setText(defaultName);
            } else {
                nickname.setVisibility(View.GONE);
            }
            address.setText(defaultAddress);

            container.addView(view);
        }
    }

    public void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"communications@company.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_subject));

        startActivity(emailIntent);
    }

    /**
     * Builds the terms text with a clickable span over its first 16 characters
     */
    private CharSequence createTermsText() {
        String s = getString(R.string.create_accepttc);
        SpannableString ss1 = new SpannableString(s);
        // The resource text must be at least 16 characters long, otherwise setSpan throws an
        // IndexOutOfBoundsException.
        ss1.setSpan(new TermsClickSpan(this), 0, 16, 0); // set listener for first 16 chars
        return ss1;
    }

    public void openShare() {
        Intent i = new Intent(this, ShareActivity.class);
        i.putStringArrayListExtra("PARAM_NAMES", names);
        i.putStringArrayListExtra("PARAM_ADDRESSES", addresses);
        // Sends the current lists so the share screen can start from them. Request code 0 routes
        // the result to onActivityResult.
        startActivityForResult(i, 0);
    }

    private void submit() {
        String title = getTitleText();
        String description = getDescription();
        String url = getUrl();
        // The public radio button maps to 0, and any other selection, including none, maps to 1.
        int visibility = visibilityGroup.getCheckedRadioButtonId() == R.id.create_public ? 0 : 1;
        // A disabled checkbox counts as not accepted even when it is checked.
        boolean accepted = checkBox.isEnabled() && checkBox.isChecked();

        // Acceptance goes to the API as 1 or 0, and the outcome is handled by
        // CreateChannelCallback.
        ApiClient.getInstance(this).createChannel(title, description, url, visibility, accepted ? 1 : 0, addresses, new CreateChannelCallback(this));
    }

    /**
     * Asks for confirmation before leaving when the prompt applies, otherwise finishes.
     */
    public void confirmExit() {
        ExitPrompt donate = new ExitPrompt(this);
        // When a confirmation applies and was already given, the screen closes. Otherwise a dialog
        // is shown and its answer goes to CreateExitListener.
        if (donate.shouldConfirm()) {
            if (donate.isConfirmed()) {
                finish();
            } else {
                donate.show(R.string.alert_profile_cancel, new CreateExitListener(this));
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_done_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;

        switch (item.getItemId()) {
            case R.id.action_done:
                // Returning true marks the Done item as handled. Other items fall back to the base
                // activity.
                submit();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem doneMenu = menu.findItem(R.id.action_done);
        // Example: with title, description and URL filled and two addresses, Done stays disabled,
        // and a third address enables it. Text is trimmed, so fields holding only whitespace count
        // as empty.
        boolean enabled = !TextUtils.isEmpty(getTitleText())
                && !TextUtils.isEmpty(getDescription())
                && !TextUtils.isEmpty(getUrl())
                && addresses != null && addresses.size() >= 3;

        doneMenu.setEnabled(enabled);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both lists are saved together or not at all, so the restored pair stays consistent.
        if (addresses != null && names != null) {
            outState.putStringArrayList("PARAM_ADDRESSES", addresses);
            outState.putStringArrayList("PARAM_NAMES", names);
        }
    }
}
