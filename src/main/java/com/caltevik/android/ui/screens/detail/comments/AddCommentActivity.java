/*
 * Hosts the comment compose fragment for either a new comment or an edit, and reports back to the
 * caller through the activity result. While a new comment is being written, each draft change is
 * stored in a cancel-result intent, so leaving without saving still hands the draft text back.
 * That intent survives recreation through the saved state. A successful save replaces it with
 * RESULT_OK carrying the returned comment id, then finishes.
 */
package com.caltevik.android.ui.screens.detail.comments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.facebook.R;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.CommentComposeFragment;

public class AddCommentActivity extends ArgumentsActivity implements CommentComposeFragment.CommentListener {

    private Intent resultIntent;
    private boolean editing;

    @Override
    public Fragment getMainFragment() {
        return getCommentPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edit mode depends only on whether the editing-comment extra is present; it picks the
        // title and turns off draft reporting.
        editing = getIntent().getParcelableExtra("PARAM_EDITING_COMMENT") != null;
        if (!editing) {
            setTitle(R.string.detail_add_comment);
        } else {
            setTitle(R.string.detail_edit_comment);
        }

        if (savedInstanceState != null) {
            // Restores the draft-bearing cancel intent and sets it again as the pending cancel
            // result.
            resultIntent = savedInstanceState.getParcelable("PARAM_CANCEL_RESULT");
            setResult(RESULT_CANCELED, resultIntent);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Drawable closeImage = ContextCompat.getDrawable(this, R.drawable.abc_ic_clear_material);
        // Tints the close icon with the theme's colorControlNormal, falling back to black when the
        // attribute is missing; the TypedArray is recycled straight after reading.
        TypedArray a = getTheme().obtainStyledAttributes(new int[] {R.attr.colorControlNormal});
        int iconColor = a.getColor(0, Color.BLACK);
        a.recycle();
        closeImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(closeImage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PARAM_CANCEL_RESULT", resultIntent);
    }

    @Override
    public Fragment createFragment() {
        return new CommentComposeFragment();
    }

    public CommentComposeFragment getCommentPresenter() {
        return (CommentComposeFragment) super.getMainFragment();
    }

    @Override
    public void onCommentSaved(String response) {
        Intent data = new Intent();
        data.putExtra("RESULT_COMMENT_ID", response);
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public void onDraftChanged(CharSequence text) {
        // The same intent is reused, so each change overwrites RESULT_DRAFT_TEXT with the latest
        // text; edits never report drafts.
        if (!editing) {
            if (resultIntent == null) {
                resultIntent = new Intent();
            }
            resultIntent.putExtra("RESULT_DRAFT_TEXT", text);
            setResult(RESULT_CANCELED, resultIntent);
        }
    }
}
