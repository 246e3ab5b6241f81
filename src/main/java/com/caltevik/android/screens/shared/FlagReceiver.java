/*
 * Passes flag broadcasts to a FlagListener. A PARAM_FLAG_TYPE of 0 reports a flagged item and 1
 * reports a flagged comment on an item, each only when its ids are present.
 */
package com.caltevik.android.screens.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.FlagListener;

public class FlagReceiver extends BroadcastReceiver {

    private final FlagListener listener;

    public FlagReceiver(final FlagListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Without the extra the type is -1, which matches no branch, so the broadcast is dropped.
        final int flagType = intent.getIntExtra("PARAM_FLAG_TYPE", -1);
        if (flagType == 0) {
            // an item was flagged
            final String itemId = intent.getStringExtra("PARAM_ITEM_ID");
            if (!TextUtils.isEmpty(itemId)) listener.onItemFlagged(itemId);
        } else if (flagType == 1) {
            // a comment on an item was flagged
            final String itemId = intent.getStringExtra("PARAM_ITEM_ID");
            final String commentId = intent.getStringExtra("PARAM_COMMENT_ID");
            // A comment flag needs both ids to be non-empty; if either is null or empty, nothing
            // is reported.
            if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(commentId))
                listener.onCommentFlagged(itemId, commentId);
        }
    }

}
