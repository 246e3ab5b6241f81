/*
 * Shows a menu icon with an optional text badge; the child views are looked up once inflation
 * finishes, so setBadge, setCount and setIcon work only after inflation, and the badge is hidden
 * whenever its text is null or empty.
 */
package com.caltevik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.R;

public class BadgedMenuItemView extends FrameLayout {
  private ImageView iconView;
  private TextView badgeText;

  public BadgedMenuItemView(Context context) {
    this(context, null);
  }

  public BadgedMenuItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    iconView = (ImageView) findViewById(R.id.menu_icon);
    badgeText = (TextView) findViewById(R.id.menu_badge);
  }

  public void setBadge(CharSequence value) {
    badgeText.setText(value);
    badgeText.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
  }

  /**
   * Zero becomes an empty badge, which hides it; any other value, negative ones included, is shown
   * as its decimal text, e.g. 12 gives "12" and -3 gives "-3".
   */
  public void setCount(int count) {
    if (count == 0) {
      setBadge("");
    } else {
      setBadge(Integer.toString(count));
    }
  }

  public void setIcon(int resId) {
    iconView.setImageResource(resId);
  }
}
