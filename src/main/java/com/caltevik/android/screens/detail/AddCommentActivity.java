/*
 * Hosts the comment composer fragment for a new comment or an edit, with the title chosen by
 * whether the intent carries a comment being edited. Posting finishes with OK and the new comment
 * id. For new comments, each draft change is kept in a cancel-result intent, so leaving without
 * posting hands the draft text back to the caller. That intent is saved in the instance state and
 * re-applied after recreation.
 */
package com.caltevik.android.screens.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.caltevik.android.R;
import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.AddCommentFragment;
import unnamed.aq;
import android.support.v4.app.Fragment;

public class AddCommentActivity extends ArgumentsActivity implements AddCommentFragment.Listener {

	private boolean editingComment;
	private Intent cancelResult;

	@Override public Fragment getMainFragment() {
		return getPresenter();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Edit mode depends only on whether the extra is present, not on its contents.
		this.editingComment = getIntent().getParcelableExtra("PARAM_EDITING_COMMENT") != null;
		if(!this.editingComment) {
			setTitle(R.string.detail_add_comment);
		} else {
			setTitle(R.string.detail_edit_comment);
		}

		if(savedInstanceState != null) {
			this.cancelResult = savedInstanceState.getParcelable("PARAM_CANCEL_RESULT");
			// A recreated activity starts without the earlier result, so the saved cancel intent
			// is set again to keep returning the draft.
			setResult(Activity.RESULT_CANCELED, this.cancelResult);
		}
	}

	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// tint the close icon with the theme's control color
		Drawable upArrow = aq.a(getResources(), R.drawable.abc_ic_clear_material, getTheme());
		// Reads the theme's colorControlNormal, falling back to black, then recycles the
		// TypedArray as the API requires.
		TypedArray ta = getTheme().obtainStyledAttributes(new int[] { R.attr.colorControlNormal });
		int upArrowColor = ta.getColor(0, Color.BLACK);
		ta.recycle();
		// SRC_ATOP recolors only the icon's opaque pixels, giving a single-color close icon.
		upArrow.setColorFilter(upArrowColor, PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("PARAM_CANCEL_RESULT", this.cancelResult);
	}

	@Override protected Fragment createMainFragment() {
		return new AddCommentFragment();
	}

	public AddCommentFragment getPresenter() {
		return (AddCommentFragment)super.getMainFragment();
	}

	@Override public void onCommentPosted(String commentId) {
		Intent result = new Intent();
		result.putExtra("RESULT_COMMENT_ID", commentId);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override public void onDraftChanged(CharSequence draftText) {
		// Drafts are only returned for new comments; in edit mode the cancel result is left
		// untouched.
		if(!this.editingComment) {
			if(this.cancelResult == null) {
				// Created lazily on the first change and reused, so each later change overwrites
				// the same draft extra.
				this.cancelResult = new Intent();
			}
			this.cancelResult.putExtra("RESULT_DRAFT_TEXT", draftText);
			setResult(Activity.RESULT_CANCELED, this.cancelResult);
		}
	}
}
