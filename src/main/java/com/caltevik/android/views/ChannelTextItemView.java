/*
 * Displays a text channel post whose whole surface opens it, with a detail mode that lifts the
 * line limits.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;

import com.caltevik.android.R;
import com.caltevik.android.api.content.TextChannelContent;

import unnamed.TextItemClickListener;

public class ChannelTextItemView extends ChannelContentView<TextChannelContent> {
  private boolean detailMode;

  public ChannelTextItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void bindViews() {
    super.bindViews();
    setOnClickListener(new TextItemClickListener(this));
  }

  public void onItemClick() {
    if (listener != null && content != null) {
      listener.onItemSelected(this, content);
    }
  }

  @Override public void setContent(TextChannelContent content) {
    // setDetailMode has to precede this call, since the flag is read only here: detail mode shows
    // the full title and body in black, otherwise the title is capped at 2 lines and the body at 4
    // in grey.
    if (detailMode) {
      titleView.setMaxLines(Integer.MAX_VALUE);
      bodyView.setMaxLines(Integer.MAX_VALUE);
      bodyView.setTextColor(getContext().getResources().getColor(R.color.black));
    } else {
      titleView.setMaxLines(2);
      bodyView.setMaxLines(4);
      bodyView.setTextColor(getContext().getResources().getColor(R.color.text_grey));
    }
    super.setContent(content);
  }

  public void setDetailMode(boolean detailMode) {
    this.detailMode = detailMode;
  }
}
