/*
 * Turns three image-change broadcasts into calls on one listener. The action picks which listener
 * method runs. All three read the content id from the same extra, and each action reads its own
 * count and flag. Receivers are meant to be registered with the shared static filter, which
 * matches exactly the three actions handled here.
 */
package com.caltevik.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import unnamed.ImageChangeListener;

public class ImageBroadcastReceiver extends BroadcastReceiver
{
	private ImageChangeListener listener;

	/**
	 * Filled once in the static block below, so every registration reuses the same three actions.
	 */
	public static final IntentFilter actionFilter = new IntentFilter();

	static
	{
		actionFilter.addAction("ACTION_IMAGE_DELETED");
		actionFilter.addAction("ACTION_COMMENTS_CHANGED");
		actionFilter.addAction("ACTION_FAVOURITES_CHANGED");
	}

	public void setListener(ImageChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts that arrive while no listener is set, or after it is reset to null, are
		// dropped rather than queued.
		if (listener != null)
		{
			String action = intent.getAction();
			String contentId = intent.getStringExtra(
					"PARAM_CONTENT_ID");

			// TextUtils.equals accepts a null action without throwing; an action matching no
			// branch makes no listener call.
			if (TextUtils.equals(action, "ACTION_IMAGE_DELETED"))
			{
				listener.onImageDeleted(contentId);
			}
			else if (TextUtils.equals(action, "ACTION_COMMENTS_CHANGED"))
			{
				// A missing count extra arrives as -1, which differs from a real count of zero.
				int newCommentCount =
						intent.getIntExtra("PARAM_COMMENT_COUNT", -1);

				boolean hasCommented =
						intent.getBooleanExtra("PARAM_HAS_COMMENTED", false);

				listener.onCommentsChanged(contentId, newCommentCount, hasCommented);
			}
			else if (TextUtils.equals(action, "ACTION_FAVOURITES_CHANGED"))
			{
				int newFavouriteCount = intent.getIntExtra(
						"PARAM_FAVOURITE_COUNT", -1);

				boolean isFavourite = intent.getBooleanExtra(
						"PARAM_IS_FAVOURITE", false);

				listener.onFavouritesChanged(contentId, newFavouriteCount, isFavourite);
			}
		}
	}
}
