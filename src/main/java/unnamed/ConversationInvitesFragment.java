/*
 * Lists pending message invites and refetches them on each resume. After the invites arrive, the
 * participants of all invites load in one batch. Each row can then show the sender's user name and
 * the text of the last message. The invites list and the adapter rows are filled in the same
 * order, so a tapped position indexes invites.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.android.api.content.ConversationInvite;
import com.caltevik.android.api.content.ConversationInviteList;
import com.caltevik.android.api.content.User;
import com.caltevik.android.ui.screens.dm.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending message requests; one opens in ConversationActivity to be accepted or declined.
 */
public class ConversationInvitesFragment extends BaseFragment {
    private final List<ConversationInvite> invites = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dm_list, container, false);
        ListView list = view.findViewById(R.id.dm_list);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ConversationActivity.class);
                // Sends the tapped invite as a parcelable extra under PARAM_INVITE.
                intent.putExtra("PARAM_INVITE", invites.get(position));
                startActivity(intent);
            }
        });
        empty = view.findViewById(R.id.dm_empty);
        empty.setText(R.string.dm_no_invites);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DMApi.getInstance().fetchInvites(new ApiCallback<ConversationInviteList>() {
            @Override public void onSuccess(ConversationInviteList result) {
                if (!isAdded()) return;
                invites.clear();
                invites.addAll(DMApi.orEmpty(result.getInvites()));
                List<com.caltevik.android.api.content.HALRef> refs = new ArrayList<>();
                // Gathers every invite's participants into one list, so only one participant load
                // runs.
                for (ConversationInvite invite : invites) refs.addAll(invite.getParticipants());
                ParticipantRepository.getInstance().loadParticipants(refs, false, new ParticipantRepository.Listener() {
                    @Override public void onParticipantsLoaded(List<User> users) {
                        if (!isAdded()) return;
                        adapter.clear();
                        for (ConversationInvite invite : invites) {
                            User sender = ParticipantRepository.getInstance().getUser(invite.senderId);
                            int n = invite.getMessages().size();
                            // Sender "ann" with last message "hi" gives "ann: hi"; with no
                            // messages the row is just "ann", and an unknown sender gives an empty
                            // name.
                            adapter.add((sender == null ? "" : sender.getUsername()) + (n > 0 ? ": " + invite.getMessages().get(n - 1).text : ""));
                        }
                        empty.setVisibility(invites.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override public void onFailure(Exception e) {
                if (isAdded()) ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
            }
        });
    }
}
