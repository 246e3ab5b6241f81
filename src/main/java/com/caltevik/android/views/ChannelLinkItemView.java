/*
 * Displays a link post: adds a thumbnail, play button and link caption to the base channel fields.
 * The thumbnail size is read once in the constructor, bindViews wires item and image clicks, and
 * setContent fills the base fields first, then the caption, the image and the video affordance.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.LinkChannelContent;

import java.util.Locale;

import unnamed.ImageLoader;
import unnamed.LinkImageClickListener;
import unnamed.LinkItemClickListener;

public class ChannelLinkItemView extends ChannelContentView<LinkChannelContent> {
  private ImageView imageView;
  private View imageContainer;
  private View playButton;
  private TextView linkView;
  private final int imageSize;

  public ChannelLinkItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Used as both width and height below, so thumbnails are resized to a square and cropped.
    imageSize = context.getResources().getDimensionPixelSize(R.dimen.channel_item_thumb_width);
  }

  @Override protected void bindViews() {
    super.bindViews();
    imageView = (ImageView) findViewById(R.id.image);
    imageContainer = findViewById(R.id.image_container);
    playButton = findViewById(R.id.play_button);
    linkView = (TextView) findViewById(R.id.link);
    setOnClickListener(new LinkItemClickListener(this));
    imageView.setOnClickListener(new LinkImageClickListener(this));
  }

  public void onItemClick() {
    if (listener != null && content != null) {
      listener.onItemSelected(this, content);
    }
  }

  public void onItemLongClick() {
    if (listener != null && content != null) {
      listener.onCategorizeClick(this, content);
    }
  }

  @Override public void setContent(LinkChannelContent content) {
    super.setContent(content);
    // Upper-casing with a fixed locale keeps the caption independent of the device language.
    setTextOrHide(linkView, content.linkDisplay.toUpperCase(Locale.US));
    // Null or empty image URLs hide the whole image container instead of starting a load.
    if (!TextUtils.isEmpty(content.imageURL)) {
      ImageLoader.with(getContext())
          .load(content.imageURL)
          .resize(imageSize, imageSize)
          .crop()
          .into(imageView);
      imageContainer.setVisibility(View.VISIBLE);
    } else {
      imageContainer.setVisibility(View.GONE);
    }

    // Only video links make the image clickable and show the play overlay; for other links the
    // image is made non-clickable.
    if (content.isYoutubeVideo()) {
      imageView.setClickable(true);
      playButton.setVisibility(View.VISIBLE);
    } else {
      imageView.setClickable(false);
      playButton.setVisibility(View.GONE);
    }
  }
}
