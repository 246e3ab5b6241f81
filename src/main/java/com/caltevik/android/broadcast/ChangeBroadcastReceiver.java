/*
 * Turns broadcast intents about changes to cases, comments, users, categories, conversations and
 * language settings into calls on one ChangeListener. The static IntentFilters group the action
 * strings so registering code can choose which events it hears. onReceive does nothing until
 * setListener has supplied a non-null listener. It then matches the action, reads only the extras
 * that event needs, and passes default values where an extra is absent.
 */
package com.caltevik.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.ChangeListener;

public class ChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Case-level actions, including queued-case accept and reject. It also lists
     * ACTION_CASE_FOLLOW_CHANGED, so a receiver registered with it gets case follow events.
     */
    public static final IntentFilter caseFilter = new IntentFilter();
    public static final IntentFilter commentFilter;
    public static final IntentFilter userFilter;
    public static final IntentFilter categoryFilter;
    /**
     * Collects the follow actions for cases, categories and users. Each of these also appears in
     * caseFilter, categoryFilter or userFilter.
     */
    public static final IntentFilter caseFollowFilter;
    public static final IntentFilter conversationFilter;
    public static final IntentFilter settingsFilter;

    static {
        caseFilter.addAction("ACTION_CASE_CATEGORIES_CHANGED");
        caseFilter.addAction("ACTION_CASE_DELETED");
        caseFilter.addAction("ACTION_CASE_FLAG_CHANGED");
        caseFilter.addAction("ACTION_CASE_COMMENTS_CHANGED");
        caseFilter.addAction("ACTION_CASE_FAVOURITES_CHANGED");
        caseFilter.addAction("ACTION_CASE_FOLLOW_CHANGED");
        caseFilter.addAction("ACTION_CASE_QUESTION_CHANGED");
        caseFilter.addAction("ACTION_QUEUED_CASE_ACCEPTED");
        caseFilter.addAction("ACTION_QUEUED_CASE_REJECTED");

        commentFilter = new IntentFilter();
        commentFilter.addAction("ACTION_COMMENT_DELETED");
        commentFilter.addAction("ACTION_COMMENT_FLAG_CHANGED");
        commentFilter.addAction("ACTION_COMMENT_VOTE_CHANGED");

        userFilter = new IntentFilter();
        userFilter.addAction("ACTION_USER_FLAG_CHANGED");
        userFilter.addAction("ACTION_USER_FOLLOW_CHANGED");

        categoryFilter = new IntentFilter();
        categoryFilter.addAction("ACTION_CATEGORY_FOLLOW_CHANGED");

        caseFollowFilter = new IntentFilter();
        caseFollowFilter.addAction("ACTION_CASE_FOLLOW_CHANGED");
        caseFollowFilter.addAction("ACTION_CATEGORY_FOLLOW_CHANGED");
        caseFollowFilter.addAction("ACTION_USER_FOLLOW_CHANGED");

        conversationFilter = new IntentFilter();
        conversationFilter.addAction("ACTION_CONVERSATION_MUTE_CHANGED");

        settingsFilter = new IntentFilter();
        settingsFilter.addAction("ACTION_SETTINGS_LANGUAGES_CHANGED");
    }

    /**
     * Only one listener is held; setListener replaces it, and passing null silences the receiver.
     */
    private ChangeListener listener;

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, a broadcast is dropped, not queued for later.
        if (listener != null) {
            String action = intent.getAction();
            // Read for every action, including user, category, conversation and language events
            // that never use it; it is null when the sender omitted it.
            String caseId = intent.getStringExtra("PARAM_CONTENT_ID");
            // TextUtils.equals tolerates a null action. An action matching no branch falls through
            // and is ignored.
            if (TextUtils.equals(action, "ACTION_CASE_DELETED")) {
                // notify listeners that a case has been deleted
                listener.onCaseDeleted(caseId);
            }
            else if (TextUtils.equals(action, "ACTION_CASE_FLAG_CHANGED")) {
                // notify listeners that the case flag has changed
                boolean isFlagged = intent.getBooleanExtra("PARAM_IS_FLAGGED", false);
                listener.onCaseFlagChanged(caseId, isFlagged);
            }
            else if (TextUtils.equals(action, "ACTION_CASE_COMMENTS_CHANGED")) {
                // -1 marks a missing count so listeners can tell it apart from a real count of
                // zero.
                int commentCount = intent.getIntExtra("PARAM_COMMENT_COUNT", -1);
                boolean hasMyComments = intent.getBooleanExtra("PARAM_HAS_COMMENTED", false);
                listener.onCaseCommentsChanged(caseId, commentCount, hasMyComments);
            }
            else if (TextUtils.equals(action, "ACTION_CASE_FAVOURITES_CHANGED")) {
                // Same -1 convention as the comment count: absent means unknown, not zero.
                int favouriteCount = intent.getIntExtra("PARAM_FAVOURITE_COUNT", -1);
                boolean favourite = intent.getBooleanExtra("PARAM_IS_FAVOURITE", false);
                listener.onCaseFavouritesChanged(caseId, favouriteCount, favourite);
            }
            else if (TextUtils.equals(action, "ACTION_CASE_QUESTION_CHANGED")) {
                // A missing answered flag reads as false, and a missing option ID as null.
                boolean questionAnswered = intent.getBooleanExtra("PARAM_QUESTION_ANSWERED", false);
                String questionOptionId = intent.getStringExtra("PARAM_QUESTION_OPTION_ID");
                boolean questionFromDetail = intent.getBooleanExtra("PARAM_QUESTION_FROM_DETAIL", false);
                listener.onCaseQuestionChanged(caseId, questionAnswered, questionOptionId, questionFromDetail);
            }
            else if (TextUtils.equals(action, "ACTION_CASE_CATEGORIES_CHANGED")) {
                // Raw list holding whatever Parcelable entries the sender attached; it is null if
                // the extra is absent.
                ArrayList myVotes = intent.getParcelableArrayListExtra("PARAM_CATEGORY_VOTES");
                listener.onCaseCategoriesChanged(caseId, myVotes);
            }
            else if (TextUtils.equals(action, "ACTION_CASE_FOLLOW_CHANGED")) {
                boolean followed = intent.getBooleanExtra("PARAM_IS_FOLLOWED", false);
                // -1 means the count was not sent.
                int followers = intent.getIntExtra("PARAM_FOLLOWER_COUNT", -1);
                // The listener takes the count before the flag, the reverse of the order they are
                // read here.
                listener.onCaseFollowChanged(caseId, followers, followed);
            }
            else if (TextUtils.equals(action, "ACTION_QUEUED_CASE_ACCEPTED")) {
                listener.onQueuedCaseAccepted(caseId);
            }
            else if (TextUtils.equals(action, "ACTION_QUEUED_CASE_REJECTED")) {
                listener.onQueuedCaseRejected(caseId);
            }
            else if (TextUtils.equals(action, "ACTION_COMMENT_FLAG_CHANGED")) {
                String commentId = intent.getStringExtra("PARAM_COMMENT_ID");
                boolean isFlagged = intent.getBooleanExtra("PARAM_IS_FLAGGED", false);
                // Comment events carry both the owning case ID from PARAM_CONTENT_ID and the
                // comment's own ID.
                listener.onCommentFlagChanged(caseId, commentId, isFlagged);
            }
            else if (TextUtils.equals(action, "ACTION_COMMENT_VOTE_CHANGED")) {
                String commentId = intent.getStringExtra("PARAM_COMMENT_ID");
                // Both vote values default to 0, so a missing extra looks the same as no vote and
                // a zero sum.
                int myVote = intent.getIntExtra("PARAM_MY_VOTE", 0);
                int voteSum = intent.getIntExtra("PARAM_VOTE_SUM", 0);
                listener.onCommentVoteChanged(caseId, commentId, myVote, voteSum);
            }
            else if (TextUtils.equals(action, "ACTION_COMMENT_DELETED")) {
                String commentId = intent.getStringExtra("PARAM_COMMENT_ID");
                listener.onCommentDeleted(caseId, commentId);
            }
            else if (TextUtils.equals(action, "ACTION_USER_FLAG_CHANGED")) {
                boolean isFlagged = intent.getBooleanExtra("PARAM_IS_FLAGGED", false);
                // User events take their ID from PARAM_USER_ID, not PARAM_CONTENT_ID.
                String userId = intent.getStringExtra("PARAM_USER_ID");
                listener.onUserFlagChanged(userId, isFlagged);
            }
            else if (TextUtils.equals(action, "ACTION_USER_FOLLOW_CHANGED")) {
                String userId = intent.getStringExtra("PARAM_USER_ID");
                boolean followed = intent.getBooleanExtra("PARAM_IS_FOLLOWED", false);
                listener.onUserFollowChanged(userId, followed);
            }
            else if (TextUtils.equals(action, "ACTION_CATEGORY_FOLLOW_CHANGED")) {
                boolean followed = intent.getBooleanExtra("PARAM_IS_FOLLOWED", false);
                // The category ID comes from its own extra; the caseId read above is unused here.
                String categoryId = intent.getStringExtra("PARAM_CATEGORY_ID");
                listener.onCategoryFollowChanged(categoryId, followed);
            }
            else if (TextUtils.equals(action, "ACTION_CONVERSATION_MUTE_CHANGED")) {
                // Conversation events use PARAM_CONVERSATION_ID, and a missing mute flag reads as
                // unmuted.
                String conversationId = intent.getStringExtra("PARAM_CONVERSATION_ID");
                boolean isMuted = intent.getBooleanExtra("PARAM_MUTED", false);
                listener.onConversationMuteChanged(conversationId, isMuted);
            }
            else if (TextUtils.equals(action, "ACTION_SETTINGS_LANGUAGES_CHANGED")) {
                // Raw list of the sender's Parcelable language entries, or null when
                // PARAM_LANGUAGES was not attached.
                ArrayList languages = intent.getParcelableArrayListExtra("PARAM_LANGUAGES");
                listener.onLanguagesChanged(languages);
            }
        }
    }
}
