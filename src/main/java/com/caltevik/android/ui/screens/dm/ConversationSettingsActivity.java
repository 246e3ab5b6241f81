/*
 * Hosts ConversationSettingsFragment and titles the screen as a group conversation, a one-to-one
 * conversation or an invite. It keeps the clear-history value the fragment reports across
 * recreation. Leaving by back returns that value with result 1 when it is non-empty and 0
 * otherwise, while a finished clear returns 2 with no data.
 */
package com.caltevik.android.ui.screens.dm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.ConversationInvite;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.ConversationSettingsFragment;

public class ConversationSettingsActivity extends ArgumentsActivity implements ConversationSettingsFragment.Listener {
    /**
     * Value last reported by onClearHistoryChanged; null until the fragment reports one.
     */
    private String clearHistoryBefore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            clearHistoryBefore = savedInstanceState.getString("PARAM_CLEAR_HISTORY_BEFORE");
        }
        Conversation conversation = getIntent().getParcelableExtra("PARAM_CONVERSATION");
        if (conversation != null) {
            // More than two participants counts as a group: 3 gives the group title, 2 the
            // one-to-one title.
            if (conversation.getParticipants().size() > 2) {
                setTitle(R.string.activity_pm_settings_group_conv_title);
            } else {
                setTitle(R.string.activity_pm_settings_title);
            }
        } else {
            ConversationInvite invite = getIntent().getParcelableExtra("PARAM_INVITE");
            setTitle(R.string.activity_pm_settings_invite_title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PARAM_CLEAR_HISTORY_BEFORE", clearHistoryBefore);
    }

    @Override
    public BaseFragment createFragment() {
        return new ConversationSettingsFragment();
    }

    @Override
    public void onClearHistoryChanged(String clearHistoryBefore) {
        this.clearHistoryBefore = clearHistoryBefore;
    }

    @Override
    public void onClearHistoryDone() {
        setResult(2);
        finish();
    }

    @Override
    public void onBackClicked() {
        // Routed through onBackPressed so the toolbar back and the system back set the same
        // result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("PARAM_CLEAR_HISTORY_BEFORE", clearHistoryBefore);
        // The extra is attached even when the value is null or empty; only the result code says
        // whether a value was chosen.
        setResult(!TextUtils.isEmpty(clearHistoryBefore) ? 1 : 0, result);
        finish();
    }
}
