/*
 * Reuses the message input bar as a search field: the send button is hidden and text changes go to
 * the host activity, which must implement Listener. Each chosen user gets a Button chip tagged
 * with the user id, so removeChip can find it again. The chip row hides once it is empty.
 * setLimitReached disables the search field and shows the limit hint.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevik.android.api.content.ConversationUser;

/**
 * The search field over the connection list, with a chip per chosen user (tap a chip to remove it).
 */
public class ConnectionInputFragment extends BaseFragment {
    public interface Listener {
        void onSearchChanged(CharSequence query);

        void onUserRemoved(ConversationUser user);

        void onBackToConnections();
    }

    private EditText search;
    private LinearLayout chips;
    private TextView hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dm_input, container, false);
        view.findViewById(R.id.dm_send).setVisibility(View.GONE);
        chips = view.findViewById(R.id.dm_chips);
        hint = view.findViewById(R.id.dm_hint);
        hint.setText(R.string.dm_limit_reached);
        search = view.findViewById(R.id.dm_text);
        search.setHint(R.string.dm_search_hint);
        // Every change sends the whole current text; the activity is cast to Listener when each
        // event fires.
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((Listener) getActivity()).onSearchChanged(s);
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the search field asks the activity to go back to the connection list.
        search.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((Listener) getActivity()).onBackToConnections();
            }
        });
        return view;
    }

    public void addChip(final ConversationUser user) {
        Button chip = new Button(getContext());
        chip.setText(user.username);
        // The id tag is how removeChip finds the chip; findViewWithTag returns the first match, so
        // one call removes one chip.
        chip.setTag(user.getID());
        chip.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((Listener) getActivity()).onUserRemoved(user);
            }
        });
        chips.addView(chip);
        chips.setVisibility(View.VISIBLE);
    }

    public void removeChip(ConversationUser user) {
        View chip = chips.findViewWithTag(user.getID());
        if (chip != null) chips.removeView(chip);
        // Recomputed after the removal, so the row hides once its last chip is gone.
        chips.setVisibility(chips.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setLimitReached(boolean limitReached) {
        // Before onCreateView this does nothing, and the flag is not kept for later.
        if (search == null) return;
        search.setEnabled(!limitReached);
        hint.setVisibility(limitReached ? View.VISIBLE : View.GONE);
    }

    public void focusSearch() {
        if (search != null) search.requestFocus();
    }
}
