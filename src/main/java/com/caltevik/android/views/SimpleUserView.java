/*
 * Shows the signed-in user's username, full name and, when the session allows it, an avatar loaded
 * through an image provider. Children are looked up after inflation; bindCurrentUser fills the
 * text and starts the avatar request, and the ImageTarget callbacks later show or hide the avatar.
 * setImageProvider must be called before bindCurrentUser whenever canVerify is set.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.User;

import unnamed.ImageProvider;
import unnamed.ImageSource;
import unnamed.ImageTarget;
import unnamed.Session;

public class SimpleUserView extends LinearLayout implements ImageTarget {
  private ImageView avatarView;
  private TextView usernameView;
  private TextView fullNameView;

  private ImageProvider imageProvider;

  public SimpleUserView(Context context) {
    this(context, null);
  }

  public SimpleUserView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void setTextOrHide(TextView view, String text) {
    if (!TextUtils.isEmpty(text)) {
      view.setText(text);
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }

  public void bindCurrentUser() {
    Session session = Session.getInstance(getContext());
    User user = session.getUser();
    setTextOrHide(fullNameView, user.fullName);
    // The avatar is requested only when canVerify is set, with the action bar avatar dimension as
    // width and Integer.MAX_VALUE as the height bound; otherwise it is hidden.
    if (session.getCapabilities().canVerify) {
      avatarView.setVisibility(View.VISIBLE);
      int width = getResources().getDimensionPixelSize(R.dimen.action_bar_avatar);
      imageProvider.loadImage(
          "/user/profile/image/" + user.username,
          width,
          Integer.MAX_VALUE,
          this,
          true);
    } else {
      avatarView.setVisibility(View.GONE);
    }
    usernameView.setText(user.username);
  }

  /**
   * Layout is requested again because the new bitmap can change the view's size.
   */
  @Override public void onImageLoaded(Bitmap bitmap, ImageSource source) {
    avatarView.setVisibility(View.VISIBLE);
    avatarView.setImageBitmap(bitmap);
    requestLayout();
  }

  /**
   * Failure clears and hides the avatar only if it is visible, so repeated failures change nothing
   * further.
   */
  @Override public void onImageFailed(Drawable drawable) {
    if (avatarView.getVisibility() == View.VISIBLE) {
      avatarView.setImageBitmap(null);
      avatarView.setVisibility(View.GONE);
    }
  }

  @Override public void onImageLoading(Drawable drawable) {}

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    avatarView = (ImageView) findViewById(R.id.avatar);
    usernameView = (TextView) findViewById(R.id.username);
    fullNameView = (TextView) findViewById(R.id.full_name);
  }

  public void setImageProvider(ImageProvider imageProvider) {
    this.imageProvider = imageProvider;
  }
}
