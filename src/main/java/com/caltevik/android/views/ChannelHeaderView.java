/*
 * Renders a channel's header: name, description, a combined visibility and posting mode line, a
 * subscribe toggle and, when the layout contains them, a hint and guidelines. Children are looked
 * up after inflation, setChannel stores the channel and fills each field, and the click handlers
 * pass that stored channel to the listener if one is set. Before any setChannel call those
 * handlers would pass null.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Channel;

import unnamed.ChannelHeaderViewListener;
import unnamed.HintClickListener;
import unnamed.SubscribeClickListener;

public class ChannelHeaderView extends LinearLayout {
  private TextView nameView;
  private TextView descriptionView;
  private TextView modeView;
  private TextView subscribeButton;
  private TextView hintView;
  private TextView guidelinesView;
  private Channel channel;
  private ChannelHeaderViewListener listener;

  public ChannelHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Starts from the restricted and open strings and overrides each one on its own: visibility 0
   * selects public and mode 1 selects moderated, so visibility 0 with mode 2 gives public plus
   * open. Both are then substituted into the channel_mode format string.
   */
  private CharSequence getModeText() {
    int visibilityModeText = R.string.channel_visibility_mode_restricted;
    int postingModeText = R.string.channel_mode_open;
    if (channel.visibility == 0) {
      visibilityModeText = R.string.channel_visibility_mode_public;
    }
    if (channel.mode == 1) {
      postingModeText = R.string.channel_mode_moderated;
    }
    String visibilityMode = getContext().getString(visibilityModeText);
    String postingMode = getContext().getString(postingModeText);

    return getContext().getString(R.string.channel_mode, visibilityMode, postingMode);
  }

  public void onSubscribeClick() {
    if (listener != null) {
      listener.onSubscribe(this, this.channel);
    }
  }

  public void onDetailClick() {
    if (listener != null) {
      listener.onShowDetail(this, this.channel);
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    nameView = (TextView) findViewById(R.id.name);
    descriptionView = (TextView) findViewById(R.id.description);
    modeView = (TextView) findViewById(R.id.mode);
    subscribeButton = (TextView) findViewById(R.id.subscribe);
    hintView = (TextView) findViewById(R.id.hint);
    guidelinesView = (TextView) findViewById(R.id.guidelines);

    subscribeButton.setOnClickListener(new SubscribeClickListener(this));
    // The hint and guidelines views may be absent from the layout, hence the null checks here and
    // in setChannel.
    if (hintView != null) {
      hintView.setOnClickListener(new HintClickListener(this));
    }
  }

  public void setChannel(Channel channel) {
    this.channel = channel;
    nameView.setText(channel.name);
    descriptionView.setText(channel.description);
    modeView.setText(getModeText());
    // The label offers the action opposite to the current subscription, and the button stays
    // disabled while isSubscribing is set.
    subscribeButton.setText(channel.isSubscribed ? R.string.unsubscribe : R.string.subscribe);
    subscribeButton.setEnabled(!channel.isSubscribing);
    if (hintView != null) {
      hintView.setText(getContext().getString(R.string.channel_item_hint, channel.name));
    }
    if (guidelinesView != null) {
      guidelinesView.setText(channel.guidelines);
    }
  }

  public void setChannelHeaderViewListener(ChannelHeaderViewListener listener) {
    this.listener = listener;
  }
}
