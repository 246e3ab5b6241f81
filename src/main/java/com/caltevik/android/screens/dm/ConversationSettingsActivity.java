/*
 * Hosts conversation settings and reports back to the caller what happened there. The title
 * depends on the intent: a group conversation with more than two participants, a one-to-one
 * conversation, or an invite when no conversation is passed. A history-clear value received from
 * the fragment survives recreation and is returned in the result intent on Back. Unfollowing ends
 * the screen with result code 2.
 */
package com.caltevik.android.screens.dm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.ConversationInvite;
import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.ConversationSettingsFragment;

public class ConversationSettingsActivity extends ArgumentsActivity implements ConversationSettingsFragment.ConversationSettingsListener {

    /**
     * Set by onHistoryCleared; while it is null or empty, Back returns RESULT_CANCELED.
     */
    private String clearHistoryBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            clearHistoryBefore = savedInstanceState.getString("PARAM_CLEAR_HISTORY_BEFORE");
        }

        Conversation conversation = getIntent().getParcelableExtra("PARAM_CONVERSATION");
        if (conversation != null) {
            // Example: three participants select the group title, two select the plain one.
            if (conversation.getParticipants().size() > 2) {
                setTitle(R.string.dm_settings_title_group);
            } else {
                setTitle(R.string.dm_settings_title);
            }
        } else {
            ConversationInvite invite = getIntent().getParcelableExtra("PARAM_INVITE");
            setTitle(R.string.dm_settings_title_invite);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PARAM_CLEAR_HISTORY_BEFORE", clearHistoryBefore);
    }

    @Override
    protected BaseFragment createContentFragment() {
        return new ConversationSettingsFragment();
    }

    @Override
    public void onHistoryCleared(String clearHistoryBefore) {
        this.clearHistoryBefore = clearHistoryBefore;
    }

    @Override
    public void onUnfollowed() {
        setResult(2);
        finish();
    }

    @Override
    protected void closeScreen() {
        // Closing goes through onBackPressed, so it sets the same result and extra as Back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The extra is added even when the value is null, so it is present on RESULT_CANCELED too.
        intent.putExtra("PARAM_CLEAR_HISTORY_BEFORE", clearHistoryBefore);
        // 1 tells the caller that the history was cleared
        setResult(TextUtils.isEmpty(clearHistoryBefore) ? RESULT_CANCELED : RESULT_FIRST_USER, intent);
        finish();
    }

}
