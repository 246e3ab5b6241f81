/*
 * Turns content-change broadcast intents into calls on one ContentListener. Callers register the
 * receiver with one or more of the public static filters. onReceive compares the action against
 * each known string, reads the extras for that action, and calls the matching listener method.
 * Every action in the filters has a branch, and any other action is ignored. Nothing is forwarded
 * until setListener has supplied a listener.
 */
package com.caltevik.android.model.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.CaseMode;
import unnamed.CaseModeRegistry;
import unnamed.ContentListener;

/**
 * Encapsulates logic to register for receiving Intent broadcasts for known content actions -- e.g.
 * expecting to receive broadcasts when a current content Case has had its comment count changed.
 *
 * You can register for as many or few subsets of content changes as you want; we will forward
 * information about each received Intent broadcast back to your registered listener {@link ContentListener}
 */
public class ChangeBroadcastReceiver extends BroadcastReceiver {

    public static final IntentFilter caseFilter = new IntentFilter();
    static {
        // These action strings must match exactly both the sending intents and the comparisons in
        // onReceive, or the broadcast is dropped.
        caseFilter.addAction("ACTION_CASE_CATEGORIES_CHANGED");
        caseFilter.addAction("ACTION_CASE_DELETED");
        caseFilter.addAction("ACTION_CASE_FLAG_CHANGED");
        caseFilter.addAction("ACTION_CASE_COMMENTS_CHANGED");
        caseFilter.addAction("ACTION_CASE_SAVED_CHANGED");
        caseFilter.addAction("ACTION_CASE_FOLLOW_CHANGED");
        caseFilter.addAction("ACTION_CASE_QUESTION_CHANGED");
        caseFilter.addAction("ACTION_CASE_FEEDBACK_CHANGED");
        caseFilter.addAction("ACTION_QUEUED_CASE_ACCEPTED");
        caseFilter.addAction("ACTION_QUEUED_CASE_REJECTED");
    }

    public static final IntentFilter commentFilter = new IntentFilter();
    static {
        // Comment actions still carry the parent case id in PARAM_CONTENT_ID, which onReceive
        // passes along with the comment id.
        commentFilter.addAction("ACTION_COMMENT_DELETED");
        commentFilter.addAction("ACTION_COMMENT_FLAG_CHANGED");
        commentFilter.addAction("ACTION_COMMENT_VOTE_CHANGED");
    }

    public static final IntentFilter userFilter = new IntentFilter();
    static {
        userFilter.addAction("ACTION_USER_FLAG_CHANGED");
        userFilter.addAction("ACTION_USER_FOLLOW_CHANGED");
    }

    public static final IntentFilter categoryFilter = new IntentFilter();
    static {
        categoryFilter.addAction("ACTION_CATEGORY_FOLLOW_CHANGED");
    }

    public static final IntentFilter conversationFilter = new IntentFilter();
    static {
        conversationFilter.addAction("ACTION_CONVERSATION_MUTE_CHANGED");
    }

    public static final IntentFilter settingsFilter = new IntentFilter();
    static {
        settingsFilter.addAction("ACTION_SETTINGS_LANGUAGES_CHANGED");
    }

    /**
     * Holds one listener at a time: setListener replaces the previous one, and null turns
     * forwarding off.
     */
    private ContentListener listener;

    public void setListener(ContentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A local copy keeps the null check and every later call on the same listener.
        final ContentListener listener = this.listener;
        if (listener == null) {
            return;
        }

        final String action = intent.getAction();
        // Read for every action, and it is null when the extra is missing. User, category,
        // conversation and settings branches ignore it.
        final String caseId = intent.getStringExtra("PARAM_CONTENT_ID");
        if (TextUtils.equals(action, "ACTION_CASE_DELETED")) {
            // A null comment id marks a deletion of the whole case. Comment deletion uses the same
            // callback with a comment id instead.
            listener.onCaseDeleted(caseId, null);
        } else if (TextUtils.equals(action, "ACTION_CASE_FLAG_CHANGED")) {
            boolean flagged = intent.getBooleanExtra("PARAM_IS_FLAGGED", false);
            listener.onCaseFlagChanged(caseId, flagged);
        } else if (TextUtils.equals(action, "ACTION_CASE_COMMENTS_CHANGED")) {
            // A missing count arrives as -1 instead of 0.
            int commentCount = intent.getIntExtra("PARAM_COMMENT_COUNT", -1);
            boolean hasCommented = intent.getBooleanExtra("PARAM_HAS_COMMENTED", false);
            listener.onCommentCountChanged(caseId, commentCount, hasCommented);
        } else if (TextUtils.equals(action, "ACTION_CASE_SAVED_CHANGED")) {
            boolean saved = intent.getBooleanExtra("PARAM_IS_SAVED", false);
            listener.onSavedChanged(caseId, saved);
        } else if (TextUtils.equals(action, "ACTION_CASE_QUESTION_CHANGED")) {
            boolean isAnswered = intent.getBooleanExtra("PARAM_QUESTION_ANSWERED", false);
            String optionId = intent.getStringExtra("PARAM_QUESTION_OPTION_ID");
            boolean fromDetail = intent.getBooleanExtra("PARAM_QUESTION_FROM_DETAIL", false);
            listener.onQuestionAnswered(caseId, isAnswered, optionId, fromDetail);
        } else if (TextUtils.equals(action, "ACTION_CASE_CATEGORIES_CHANGED")) {
            // The list is raw, so its element type is not checked here, and it is null if the
            // extra is missing.
            ArrayList categoryVotes = intent.getParcelableArrayListExtra("PARAM_CATEGORY_VOTES");
            listener.onCategoriesChanged(caseId, categoryVotes);
        } else if (TextUtils.equals(action, "ACTION_CASE_FOLLOW_CHANGED")) {
            boolean followed = intent.getBooleanExtra("PARAM_IS_FOLLOWED", false);
            int count = intent.getIntExtra("PARAM_FOLLOWER_COUNT", -1);
            listener.onFollowersChanged(caseId, count, followed);
        } else if (TextUtils.equals(action, "ACTION_CASE_FEEDBACK_CHANGED")) {
            // No extras are read for feedback changes; the case's current mode is looked up from
            // CaseModeRegistry by id and sent with a refresh.
            CaseMode mode = CaseModeRegistry.INSTANCE.getMode(caseId);
            listener.onContentRefreshed(caseId, mode);
        } else if (TextUtils.equals(action, "ACTION_QUEUED_CASE_ACCEPTED")) {
            listener.onCaseAccepted(caseId);
        } else if (TextUtils.equals(action, "ACTION_QUEUED_CASE_REJECTED")) {
            listener.onQueuedCaseRejected(caseId);
        } else if (TextUtils.equals(action, "ACTION_COMMENT_FLAG_CHANGED")) {
            String commentId = intent.getStringExtra("PARAM_COMMENT_ID");
            boolean flagged = intent.getBooleanExtra("PARAM_IS_FLAGGED", false);
            listener.onCommentFlagChanged(caseId, commentId, flagged);
        } else if (TextUtils.equals(action, "ACTION_COMMENT_VOTE_CHANGED")) {
            String commentId = intent.getStringExtra("PARAM_COMMENT_ID");
            // A missing vote or sum defaults to 0, so it cannot be told apart from a real zero.
            int myVote = intent.getIntExtra("PARAM_MY_VOTE", 0);
            int newSum = intent.getIntExtra("PARAM_VOTE_SUM", 0);
            listener.onCommentVoteChanged(caseId, commentId, myVote, newSum);
        } else if (TextUtils.equals(action, "ACTION_COMMENT_DELETED")) {
            String commentId = intent.getStringExtra("PARAM_COMMENT_ID");
            // The second argument is the comment id read from the intent, which can be null if
            // that extra was not sent.
            listener.onCaseDeleted(caseId, commentId);
        } else if (TextUtils.equals(action, "ACTION_USER_FLAG_CHANGED")) {
            boolean flagged = intent.getBooleanExtra("PARAM_IS_FLAGGED", false);
            // User events are keyed by PARAM_USER_ID, not the content id.
            String userId = intent.getStringExtra("PARAM_USER_ID");
            listener.onUserFlagChanged(userId, flagged);
        } else if (TextUtils.equals(action, "ACTION_USER_FOLLOW_CHANGED")) {
            String userId = intent.getStringExtra("PARAM_USER_ID");
            boolean followed = intent.getBooleanExtra("PARAM_IS_FOLLOWED", false);
            listener.onUserFollowChanged(userId, followed);
        } else if (TextUtils.equals(action, "ACTION_CATEGORY_FOLLOW_CHANGED")) {
            boolean followed = intent.getBooleanExtra("PARAM_IS_FOLLOWED", false);
            // The category id comes from its own extra, and the follow state defaults to false
            // when absent.
            String categoryId = intent.getStringExtra("PARAM_CATEGORY_ID");
            listener.onCategoryFollowChanged(categoryId, followed);
        } else if (TextUtils.equals(action, "ACTION_CONVERSATION_MUTE_CHANGED")) {
            String conversationId = intent.getStringExtra("PARAM_CONVERSATION_ID");
            // A missing mute extra reads as unmuted.
            boolean muted = intent.getBooleanExtra("PARAM_MUTED", false);
            listener.onConversationMuteChanged(conversationId, muted);
        } else if (TextUtils.equals(action, "ACTION_SETTINGS_LANGUAGES_CHANGED")) {
            // The raw list is passed as is; it is null when the extra is missing.
            ArrayList languages = intent.getParcelableArrayListExtra("PARAM_LANGUAGES");
            listener.onLanguagesChanged(languages);
        }
    }
}
