/*
 * Hosts the direct-message text field and its send button. A send first tells the host activity
 * through Listener.onNextClicked. It then finds the visible ConversationFragment among its sibling
 * fragments and hands it the message, with input disabled until the request ends. If that
 * conversation had no id yet, the new conversation's id is passed back to the activity. The
 * enabled state lives in a field, so a call made before the views exist still takes effect.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltevik.android.api.content.Conversation;

/**
 * The message field and its send button. Sending goes through the visible ConversationFragment;
 * the first message of a new conversation reports the new conversation's id.
 */
public class MessageInputFragment extends BaseFragment {
    public interface Listener {
        void onNextClicked();

        void onConversationIdReceived(String conversationId);
    }

    private EditText text;
    private View send;
    /**
     * Remembered so that a setInputEnabled call made before onCreateView is applied once the views
     * are created.
     */
    private boolean inputEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dm_input, container, false);
        text = view.findViewById(R.id.dm_text);
        text.setHint(R.string.dm_message_hint);
        send = view.findViewById(R.id.dm_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                send();
            }
        });
        setInputEnabled(inputEnabled);
        return view;
    }

    private void send() {
        String message = text.getText().toString().trim();
        // Blank or whitespace-only text sends nothing; for example, "  hi " is sent as "hi".
        if (message.isEmpty()) return;
        // The host activity must implement Listener, or this cast throws ClassCastException.
        final Listener listener = (Listener) getActivity();
        listener.onNextClicked();
        // Runs any fragment transaction that onNextClicked queued, so a ConversationFragment it
        // just showed appears in the list below.
        getParentFragmentManager().executePendingTransactions();
        ConversationFragment conversationFragment = null;
        // The last visible ConversationFragment found wins. If none is visible, the message is
        // dropped and the text stays in the field.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof ConversationFragment && !fragment.isHidden()) conversationFragment = (ConversationFragment) fragment;
        }
        if (conversationFragment == null) return;
        // Captured before sending: a null id marks a new conversation, whose id then comes from
        // the result.
        final boolean isNew = conversationFragment.getConversationId() == null;
        setInputEnabled(false);
        conversationFragment.send(message, new ApiCallback<Conversation>() {
            @Override public void onSuccess(Conversation result) {
                if (!isAdded()) return;
                // The field is cleared only on success, so a failed message stays and can be
                // resent.
                text.setText("");
                setInputEnabled(true);
                if (isNew) listener.onConversationIdReceived(result.getID());
            }

            @Override public void onFailure(Exception e) {
                if (!isAdded()) return;
                setInputEnabled(true);
                ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
            }
        });
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        if (text == null) return;
        text.setEnabled(enabled);
        send.setEnabled(enabled);
    }

    public void showKeyboard() {
        if (text == null) return;
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
    }
}
