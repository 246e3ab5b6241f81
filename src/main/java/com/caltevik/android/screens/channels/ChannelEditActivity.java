/*
 * Edits an existing channel identified by the intent's channel id. It requests the channel from
 * the API and shows the title, description, visibility and terms inputs in a disabled state. On
 * Done it sends the trimmed texts, visibility and acceptance through updateChannel to
 * ChannelUpdateCallback. Done is enabled only when the channel field holds a value and both texts
 * are non-empty after trimming.
 */
package com.caltevik.android.screens.channels;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Channel;
import com.caltevik.android.screens.BaseActivity;

import unnamed.ApiClient;
import unnamed.ChannelUpdateCallback;
import unnamed.EditChannelLoadCallback;
import unnamed.EditInputWatcher;
import unnamed.EditVisibilityListener;
import unnamed.ScreenTracker;

public class ChannelEditActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText descriptionEdit;
    private RadioGroup visibilityGroup;
    private CheckBox checkBox;
    /**
     * Loaded channel. While it is null, onPrepareOptionsMenu keeps Done disabled.
     */
    private Channel channel;
    private ScreenTracker tracker;
    private String channelId;

    protected String getDescription() {
        return descriptionEdit.getText().toString().trim();
    }

    protected String getTitleText() {
        return titleEdit.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_edit_activity);

        // Tracker

        tracker = new ScreenTracker(this);

        // Title

        if (getIntent().hasExtra("PARAM_CHANNEL_TITLE_HINT")) {
            // The hint, passed by the guidelines screen as the channel name, titles the screen
            // before the channel has loaded.
            setTitle(getIntent().getStringExtra("PARAM_CHANNEL_TITLE_HINT"));
        }

        // Request data

        channelId = getIntent().getStringExtra("PARAM_CHANNEL_ID");

        // The request is sent before the inputs are looked up, and the response goes to
        // EditChannelLoadCallback.
        loadChannel();

        // Inputs

        EditInputWatcher textWatcher = new EditInputWatcher(this);

        titleEdit = (EditText) findViewById(R.id.create_title);
        titleEdit.addTextChangedListener(textWatcher);
        // Every input, including the radio group and checkbox below, starts disabled.
        titleEdit.setEnabled(false);

        descriptionEdit = (EditText) findViewById(R.id.create_description);
        descriptionEdit.addTextChangedListener(textWatcher);
        descriptionEdit.setEnabled(false);

        visibilityGroup = (RadioGroup) findViewById(R.id.create_radiogroup);
        visibilityGroup.setEnabled(false);
        visibilityGroup.setOnCheckedChangeListener(new EditVisibilityListener(this));

        // Terms and conditions

        checkBox = (CheckBox) findViewById(R.id.create_checkbox);
        checkBox.setEnabled(false);
    }

    private void loadChannel() {
        ApiClient.getInstance(this).getChannel(channelId, new EditChannelLoadCallback(this));
    }

    private void submit() {
        String title = getTitleText();
        String description = getDescription();
        // As on the create screen, the public button gives 0 and anything else gives 1. A disabled
        // checkbox sends 0 for acceptance.
        int visibility = visibilityGroup.getCheckedRadioButtonId() == R.id.create_public ? 0 : 1;
        boolean accepted = checkBox.isEnabled() && checkBox.isChecked();

        ApiClient.getInstance(this).updateChannel(channelId, title, description, visibility, accepted ? 1 : 0, new ChannelUpdateCallback(this));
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
                // Done submits the edit, and other items go to the base activity.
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
        // Example: with the channel loaded, a title of only spaces trims to empty and keeps Done
        // disabled.
        boolean enabled = channel != null
                && !TextUtils.isEmpty(getTitleText())
                && !TextUtils.isEmpty(getDescription());

        doneMenu.setEnabled(enabled);
        return true;
    }
}
