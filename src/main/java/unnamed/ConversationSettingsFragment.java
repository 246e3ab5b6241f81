package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.caltevik.android.api.content.Conversation;

/**
 * Settings of one conversation (PARAM_CONVERSATION): mute, clear history; an invite has none.
 */
public class ConversationSettingsFragment extends DMStepFragment {
    public interface Listener {
        void onClearHistoryChanged(String clearHistoryBefore);

        void onClearHistoryDone();

        void onBackClicked();
    }

    private Conversation conversation;

    @Override
    protected void setUp() {
        conversation = getArguments() == null ? null : getArguments().<Conversation>getParcelable("PARAM_CONVERSATION");
        if (conversation != null) {
            CheckBox mute = (CheckBox) text(R.id.dm_check1, getString(R.string.dm_mute));
            mute.setChecked(conversation.muted);
            mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DMApi.getInstance().setMuted(conversation, isChecked, callback(false));
                }
            });
            button(R.id.dm_yes, R.string.dm_clear_history, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    String before = String.valueOf(System.currentTimeMillis());
                    ((Listener) getActivity()).onClearHistoryChanged(before);
                    DMApi.getInstance().clearHistory(conversation, before, callback(true));
                }
            });
        }
        button(R.id.dm_no, R.string.dm_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((Listener) getActivity()).onBackClicked();
            }
        });
    }

    private ApiCallback<Conversation> callback(final boolean clearedHistory) {
        return new ApiCallback<Conversation>() {
            @Override public void onSuccess(Conversation result) {
                conversation = result;
                if (clearedHistory && isAdded()) ((ConversationSettingsFragment.Listener) getActivity()).onClearHistoryDone();
            }

            @Override public void onFailure(Exception e) {
                if (isAdded()) ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
            }
        };
    }
}
