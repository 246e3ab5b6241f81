/*
 * Shows either matched contacts with their colleague's user name or unmatched contacts, as the
 * newInstance arguments choose. Contacts may come through setContacts before or after the view
 * exists. Taps on unmatched rows share the invite link through a chooser. Done tells
 * OnboardingWizardActivity which step ended, or finishes any other host.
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

import com.caltevik.android.api.content.Contact;
import com.caltevik.android.ui.screens.dm.onboarding.OnboardingWizardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts matched with colleagues, or contacts to invite (tap one to share the invite link).
 * Done moves the onboarding on, or closes the stand-alone invite screen.
 */
public class ContactMatchesFragment extends BaseFragment {
    /**
     * Null until setContacts runs; always read through DMApi.orEmpty.
     */
    private List<Contact> matched, unmatched;
    private ArrayAdapter<String> adapter;

    public static ContactMatchesFragment newInstance(boolean standalone, boolean showMatched, boolean showUnmatched, String inviteLink, String source) {
        ContactMatchesFragment fragment = new ContactMatchesFragment();
        Bundle args = new Bundle();
        args.putBoolean("PARAM_STANDALONE", standalone);
        args.putBoolean("PARAM_SHOW_MATCHED", showMatched);
        args.putBoolean("PARAM_SHOW_UNMATCHED", showUnmatched);
        args.putString("PARAM_INVITE_LINK", inviteLink);
        args.putString("PARAM_SOURCE", source);
        fragment.setArguments(args);
        return fragment;
    }

    public void setContacts(List<Contact> matched, List<Contact> unmatched) {
        this.matched = matched;
        this.unmatched = unmatched;
        // Before onCreateView the adapter is null and the lists are only held; onCreateView shows
        // them.
        if (adapter != null) showContacts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dm_list, container, false);
        final Bundle args = getArguments();
        TextView title = view.findViewById(R.id.dm_title);
        title.setText(args.getBoolean("PARAM_SHOW_MATCHED") ? R.string.dm_matched_title : R.string.dm_unmatched_title);
        title.setVisibility(View.VISIBLE);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = view.findViewById(R.id.dm_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Matched rows come first, so positions below the matched count are ignored; when
                // only unmatched contacts show, the count is 0 and every row shares.
                if (position < shownMatched()) return;
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, args.getString("PARAM_INVITE_LINK"));
                startActivity(Intent.createChooser(send, getString(R.string.dm_invite)));
            }
        });
        View done = view.findViewById(R.id.dm_done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (getActivity() instanceof OnboardingWizardActivity) {
                    ((OnboardingWizardActivity) getActivity()).onMatchedStepDone(args.getBoolean("PARAM_SHOW_MATCHED") ? "matched" : "unmatched");
                } else {
                    getActivity().finish();
                }
            }
        });
        showContacts();
        return view;
    }

    private int shownMatched() {
        return getArguments().getBoolean("PARAM_SHOW_MATCHED") ? DMApi.orEmpty(matched).size() : 0;
    }

    private void showContacts() {
        adapter.clear();
        // If both flags are set, matched rows come first and unmatched rows follow, which
        // shownMatched relies on.
        if (getArguments().getBoolean("PARAM_SHOW_MATCHED")) for (Contact c : DMApi.orEmpty(matched)) adapter.add(name(c) + " (" + c.matched_username + ")");
        if (getArguments().getBoolean("PARAM_SHOW_UNMATCHED")) for (Contact c : DMApi.orEmpty(unmatched)) adapter.add(name(c));
    }

    private static String name(Contact c) {
        // Joins first and last name and trims; first "Ann" with last null gives "Ann". An empty
        // result falls back to the first e-mail, else stays empty.
        String name = ((c.first == null ? "" : c.first) + " " + (c.last == null ? "" : c.last)).trim();
        return name.isEmpty() && c.emails != null && !c.emails.isEmpty() ? c.emails.get(0) : name;
    }
}
