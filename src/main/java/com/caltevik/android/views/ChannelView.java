/*
 * Shows a channel's name and description as a clickable row; onChannelClick passes the channel
 * last given to setChannel to the listener if one is set.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Channel;

import unnamed.ChannelClickListener;
import unnamed.ChannelViewListener;

public class ChannelView extends LinearLayout {
  private TextView nameView;
  private TextView descriptionView;
  private Channel channel;
  private ChannelViewListener listener;

  public ChannelView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Before any setChannel call the listener receives a null channel.
   */
  public void onChannelClick() {
    if (listener != null) {
      listener.onChannelSelected(this, channel);
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    nameView = (TextView) findViewById(R.id.name);
    descriptionView = (TextView) findViewById(R.id.description);
    setOnClickListener(new ChannelClickListener(this));
  }

  public void setChannel(Channel channel) {
    this.channel = channel;
    nameView.setText(channel.name);
    descriptionView.setText(channel.description);
  }

  public void setChannelViewListener(ChannelViewListener listener) {
    this.listener = listener;
  }
}
