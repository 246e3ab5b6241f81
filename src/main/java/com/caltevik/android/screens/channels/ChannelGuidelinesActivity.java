/*
 * Shows a channel's guidelines with a header view and lets an editor open the edit screen. The
 * channel is fetched on every resume, so changes made in the editor appear on return. The Edit
 * item shows only when a loaded channel allows editing. Header events arrive through the listener
 * interface, and a subscription toggle is applied to the header before the server request is sent.
 */
package com.caltevik.android.screens.channels;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Channel;
import com.caltevik.android.screens.BaseActivity;
import com.caltevik.android.views.ChannelHeaderView;

import unnamed.ApiClient;
import unnamed.ChannelHeaderViewListener;
import unnamed.GuidelinesChannelLoadCallback;
import unnamed.ScreenTracker;
import unnamed.SubscriptionToggleCallback;

public class ChannelGuidelinesActivity extends BaseActivity implements ChannelHeaderViewListener {

    private ChannelHeaderView header;
    private ScreenTracker tracker;
    private Channel channel;
    private String channelId;

    private void openEditor() {
        Intent i = new Intent(this, ChannelEditActivity.class);
        i.putExtra("PARAM_CHANNEL_ID", channelId);
        // channel.name is read here, so this relies on the Edit item being visible only once
        // channel is set.
        i.putExtra("PARAM_CHANNEL_TITLE_HINT", channel.name);
        startActivity(i);
    }

    private void loadChannel() {
        ApiClient.getInstance(this).getChannel(channelId, new GuidelinesChannelLoadCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, not just on create, refreshes the data after the edit screen
        // closes.
        loadChannel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_guidelines_activity);

        // Set tracker

        tracker = new ScreenTracker(this);

        // Title

        String title = getIntent().getStringExtra("PARAM_CHANNEL_TITLE");
        channelId = getIntent().getStringExtra("PARAM_CHANNEL_ID");

        // An empty or missing title extra leaves the default activity title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // Forwarding header events to activity

        header = (ChannelHeaderView) findViewById(R.id.channel_header);
        header.setChannelHeaderViewListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.channel_guidelines_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;

        switch (item.getItemId()) {
            case R.id.action_edit:
                openEditor();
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
        // Edit stays hidden until a channel is present and its canEdit flag is true.
        menu.findItem(R.id.action_edit).setVisible(channel != null && channel.canEdit);
        return true;
    }

    @Override
    public void onHeaderAction(ChannelHeaderView view, Channel channel) {
        // Nothing to do here
    }

    @Override
    public void onSubscriptionToggled(ChannelHeaderView view, Channel channel) {

        // Toggle the user's subscription to the channel

        channel.isSubscribing = true;

        boolean oldValue = channel.isSubscribed;

        channel.isSubscribed = !oldValue;

        header.setChannel(channel);

        // Example: a subscribed channel shows as unsubscribed at once, the request asks for false,
        // and the callback gets true as the old value.
        ApiClient.getInstance(this).setChannelSubscribed(channel._id, channel.isSubscribed, new SubscriptionToggleCallback(this, channel, oldValue));
    }
}
