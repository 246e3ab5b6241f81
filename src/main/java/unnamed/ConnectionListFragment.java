/*
 * Lists the users one can message, with checkboxes. Connections are fetched once when the view is
 * created and kept in all. filter copies matching users into shown and the adapter in the same
 * order, so a list position indexes shown. Checks are recomputed from selected after every filter
 * or selection change. Taps only report the user to the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.android.api.content.ConversationUser;
import com.caltevik.android.api.content.ConversationUserList;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleagues one can message, filtered by the search text; chosen ones are checked.
 */
public class ConnectionListFragment extends BaseFragment {
    public interface Listener {
        void onUserToggled(ConversationUser user);
    }

    private final List<ConversationUser> all = new ArrayList<>();
    private final List<ConversationUser> shown = new ArrayList<>();
    private List<ConversationUser> selected = new ArrayList<>();
    /**
     * Kept so that a query set before the fetch returns is applied when the results arrive.
     */
    private CharSequence query = "";
    private ArrayAdapter<String> adapter;
    private ListView list;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dm_list, container, false);
        list = view.findViewById(R.id.dm_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position matches the index in shown because filter fills shown and the adapter
            // together.
            @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((Listener) getActivity()).onUserToggled(shown.get(position));
            }
        });
        empty = view.findViewById(R.id.dm_empty);
        empty.setText(R.string.dm_no_connections);
        DMApi.getInstance().fetchConnections(null, new ApiCallback<ConversationUserList>() {
            @Override public void onSuccess(ConversationUserList result) {
                // The fetch may finish after the fragment is detached; the result is then dropped.
                if (!isAdded()) return;
                all.clear();
                all.addAll(DMApi.orEmpty(result.users));
                filter(query);
            }

            @Override public void onFailure(Exception e) {
                if (isAdded()) ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
            }
        });
        return view;
    }

    public void filter(CharSequence query) {
        this.query = query == null ? "" : query;
        // Before the view exists only the query is stored; the fetch's onSuccess applies it later.
        if (adapter == null) return;
        // Case-insensitive substring match on "username (fullname)"; the query "ann" matches "jdoe
        // (Ann Lee)", and an empty query matches everyone.
        String q = this.query.toString().toLowerCase();
        shown.clear();
        adapter.clear();
        for (ConversationUser user : all) {
            String name = user.username + (user.fullname == null ? "" : " (" + user.fullname + ")");
            if (name.toLowerCase().contains(q)) {
                shown.add(user);
                adapter.add(name);
            }
        }
        empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        showSelection();
    }

    public void setSelectedUsers(List<ConversationUser> users) {
        // Keeps the caller's list itself; contains then relies on ConversationUser equality.
        selected = users;
        showSelection();
    }

    private void showSelection() {
        if (list == null) return;
        for (int i = 0; i < shown.size(); i++) list.setItemChecked(i, selected.contains(shown.get(i)));
    }
}
