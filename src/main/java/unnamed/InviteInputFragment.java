/*
 * Two buttons send the user's answer to the invite taken from the arguments. While the request
 * runs, progress shows; on success, the hosting activity hears of acceptance or decline, and on
 * failure an error toast appears.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.caltevik.android.api.content.ConversationInvite;

/**
 * Accept or decline a message request (PARAM_INVITE). Accepting joins the conversation.
 */
public class InviteInputFragment extends DMStepFragment {
    public interface Listener {
        void onInviteAccepted();

        void onInviteDeclined();
    }

    @Override
    protected void setUp() {
        button(R.id.dm_yes, R.string.dm_accept, new View.OnClickListener() {
            @Override public void onClick(View v) {
                answer(true);
            }
        });
        button(R.id.dm_no, R.string.dm_decline, new View.OnClickListener() {
            @Override public void onClick(View v) {
                answer(false);
            }
        });
    }

    /**
     * The invite is read from the arguments at each tap, so it must still be there.
     */
    private void answer(final boolean accept) {
        ConversationInvite invite = getArguments().getParcelable("PARAM_INVITE");
        showProgress(true);
        DMApi.getInstance().answerInvite(invite, accept, new ApiCallback<Object>() {
            @Override public void onSuccess(Object result) {
                // The reply can arrive after the fragment is detached, when getActivity would give
                // nothing to notify.
                if (!isAdded()) return;
                showProgress(false);
                // The hosting activity must implement InviteInputFragment.Listener, or this cast
                // throws ClassCastException.
                if (accept) ((InviteInputFragment.Listener) getActivity()).onInviteAccepted();
                else ((InviteInputFragment.Listener) getActivity()).onInviteDeclined();
            }

            @Override public void onFailure(Exception e) {
                if (!isAdded()) return;
                showProgress(false);
                ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
            }
        });
    }
}
