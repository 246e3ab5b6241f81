/*
 * Extends the feed item view with the fields shared by channel posts: title, body, creation date,
 * author name, and moderation, edit, delete, reply and report controls. bindViews runs after
 * inflation to look up these children and attach click and text listeners. setContent first lets
 * the base class fill the action footer, then fills the text fields and switches between the
 * normal content and an inline rejection editor. The permission overrides narrow or replace the
 * base rules using the content's own status and flags.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.ChannelContent;

import java.util.Date;

import unnamed.DeleteClickListener;
import unnamed.EditClickListener;
import unnamed.RejectionTextWatcher;
import unnamed.ReplyClickListener;
import unnamed.ReportClickListener;
import unnamed.UsernameClickListener;

public class ChannelContentView<T extends ChannelContent> extends FeedItemView<T> {
  protected TextView titleView;
  protected TextView bodyView;
  private TextView dateView;
  private TextView usernameView;

  private View moderationView;
  private View editView;
  private View deleteView;
  private View contentView;
  private View rejectionView;
  private View replyView;
  private View reportView;

  private EditText rejectionEdit;

  public ChannelContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static EditText getRejectionEdit(ChannelContentView channelContentView) {
    return channelContentView.rejectionEdit;
  }

  /**
   * Uses the device's long date format, so the text follows the user's locale settings.
   */
  private String getFormattedDate() {
    long millis = content.getCreatedTime();
    java.text.DateFormat fmt = DateFormat.getLongDateFormat(getContext());
    return fmt.format(new Date(millis));
  }

  /**
   * A verified author gets a marker character prepended to the name; otherwise the username is
   * returned unchanged.
   */
  private String getUsername() {
    String str = content.username;
    if (content.verified) {
      str = "\u2713" + content.username;
    }
    return str;
  }

  @Override protected void bindViews() {
    super.bindViews();
    titleView = (TextView) findViewById(R.id.title);
    bodyView = (TextView) findViewById(R.id.body);
    dateView = (TextView) findViewById(R.id.date);
    usernameView = (TextView) findViewById(R.id.username);

    moderationView = findViewById(R.id.moderation_container);
    editView = findViewById(R.id.edit);
    deleteView = findViewById(R.id.delete);
    replyView = findViewById(R.id.reply);
    reportView = findViewById(R.id.report);
    contentView = findViewById(R.id.content);
    rejectionView = findViewById(R.id.rejection_container);
    rejectionEdit = (EditText) findViewById(R.id.rejection_edit);


    usernameView.setOnClickListener(new UsernameClickListener(this));
    editView.setOnClickListener(new EditClickListener(this));
    deleteView.setOnClickListener(new DeleteClickListener(this));
    replyView.setOnClickListener(new ReplyClickListener(this));
    reportView.setOnClickListener(new ReportClickListener(this));

    // The watcher is registered here, so later setText calls on rejectionEdit, including the one
    // in setContent, also reach it.
    rejectionEdit.addTextChangedListener(new RejectionTextWatcher(this));
  }

  public void notifyExpanded(boolean state) {
    if (listener != null && content != null) {
      listener.onExpanded(this, content, state);
    }
  }

  @Override protected boolean showCategories() {
    return false;
  }

  @Override protected boolean canDelete() {
    // Replaces the base rule (signed-in author, not flagged, delete feature on) with the content's
    // own canDelete flag.
    return content.canDelete;
  }

  protected boolean canModerate() {
    // Moderation is offered only for status 0 with the moderation flag set, while canShare below
    // requires status 1.
    return content.status == 0 && content.canModerateContent;
  }

  @Override protected boolean canShare() {
    return super.canShare() && content.status == 1;
  }

  @Override public void setContent(T content) {
    super.setContent(content);

    setTextOrHide(titleView, content.title);
    setTextOrHide(bodyView, content.bodyText);
    setTextOrHide(dateView, getFormattedDate());
    setTextOrHide(usernameView, getUsername());

    moderationView.setVisibility(canModerate() ? View.VISIBLE : View.GONE);
    // The content and rejection containers are mutually exclusive; rejection text is copied in
    // only while rejecting, so otherwise the edit field keeps whatever it held before.
    contentView.setVisibility(content.isRejecting ? View.GONE : View.VISIBLE);
    rejectionView.setVisibility(content.isRejecting ? View.VISIBLE : View.GONE);
    if (content.isRejecting) {
      rejectionEdit.setText(content.rejectionText);
    }
  }
}
