/*
 * Hosts a row of tab buttons and one child fragment per tab, with the tab list fetched from the
 * triage feeds link. onViewCreated starts the fetch; populateTabStrip and selectTab return early
 * until handleTabs stores the tabs, and then they run again. Tab fragments are created lazily on
 * first selection, added hidden under their tab key, and switched by showing and hiding. A
 * sponsored flag, kept in saved state, toggles a notice and is pushed to the feed fragments, and
 * newly created ones receive it as an argument.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.caltevik.android.api.content.TriageTabs;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the triage feed fragments, one for each visual tab.
 */
public class TriageTabsFragment extends ContentFragment implements TabContent {

    /**
     * Maps tab keys to child fragments; a null value means that tab's fragment has not been
     * created yet.
     */
    private Map<String, ContentFragment> tabFragments;

    private ViewGroup tabContainer;
    private TextView sponsoredNotice;

    /**
     * Restored from saved state; if it is still null when the tabs arrive, the first tab's key is
     * used.
     */
    private String selectedTab;
    private boolean sponsoredMode;

    private TriageTabs tabs;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map is rebuilt in handleTabs, where fragments restored by the child manager are
        // found again by their tag.
        tabFragments = new HashMap<>();

        // Restore fragment information when the fragment is recreated.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getString("PARAM_CURRENT_FRAGMENT");

            sponsoredMode = savedInstanceState.getBoolean("PARAM_SPONSORED_MODE");
        }

        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_triage, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retrieve the tab container view.
        tabContainer = view.findViewById(R.id.tabs_container);
        sponsoredNotice = view.findViewById(R.id.sponsored_notice);

        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        sponsoredNotice.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.append(getString(R.string.sponsored_notice_prefix)).append(" ");
        // start and end cover only the link text for the clickable span; for a prefix of 10
        // characters plus the space, start is 11.
        int start = textBuilder.length();
        textBuilder.append(getString(R.string.sponsored_notice_link));
        int end = textBuilder.length();
        textBuilder.setSpan(new ClickableSpan() {
            @Override public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override public void onClick(View widget) {
                showSponsoredDialog();
            }
        }, start, end, 0);
        sponsoredNotice.setText(textBuilder);
        sponsoredNotice.setVisibility(sponsoredMode ? View.VISIBLE : View.GONE);

        // The fetch is asynchronous, so the two calls below do work only when tabs were already
        // stored by an earlier fetch.
        loadTabs();
        populateTabStrip();
        selectTab(selectedTab);
    }

    /**
     * The key written here is read back in onCreate and passed to selectTab in onViewCreated.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Track which fragment should be selected when the fragment is restored.
        outState.putString("PARAM_CURRENT_FRAGMENT", selectedTab);

        outState.putBoolean("PARAM_SPONSORED_MODE", sponsoredMode);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_feed_tabs, menu);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The sponsored menu item is always hidden.
        boolean sponsoredEnabled = false;
        MenuItem item = menu.findItem(R.id.menu_sponsored);
        item.setVisible(sponsoredEnabled);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sponsored) {
            showSponsoredDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSponsoredDialog() {
        // The title reflects the change about to be made, and the flag flips only when the user
        // taps OK.
        new AppAlertDialog.Builder(getContext())
            .setTitle(sponsoredMode ? R.string.sponsored_dialog_title_off : R.string.sponsored_dialog_title_on)
            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    sponsoredMode = !sponsoredMode;
                    updateSponsoredVisibility();
                }
            })
            .setNegativeButton(R.string.dialog_cancel, null)
            .show();
    }

    private void updateSponsoredVisibility() {
        sponsoredNotice.setVisibility(sponsoredMode ? View.VISIBLE : View.GONE);

        // Only fragments that already exist get the new mode; others read it from their arguments
        // when createTabFragment builds them.
        for (ContentFragment frag : tabFragments.values()) {
            if (frag instanceof AlertFeedFragment) {
                ((AlertFeedFragment) frag).setSponsoredMode(sponsoredMode);
            } else if (frag instanceof FirehoseFragment) {
                ((FirehoseFragment) frag).setSponsoredMode(sponsoredMode);
            }
        }
    }

    private void loadTabs() {
        String url = ModerationLinkRegistry.INSTANCE.getTriageFeedsLink().getHref();

        ApiCallbacks.ApiCallback callback = new ApiCallbacks.ApiCallback() {
            @Override public void onSuccess(Object result) { handleTabs((TriageTabs) result); }

            // A failed fetch is ignored, so the tab strip stays empty.
            @Override public void onFailure(Exception e) {}

            public void handleTabs(TriageTabs tabs) {
                if (isAdded()) {
                    TriageTabsFragment.this.tabs = tabs;

                    // For example, with no saved selection and three tabs, the key at index 0
                    // becomes selected.
                    if (selectedTab == null && TriageTabsFragment.this.tabs.tabCount() > 0) {
                        selectedTab = TriageTabsFragment.this.tabs.getTabKey(0);
                    }
                    // Clearing and refilling the map from the child manager by tag picks up
                    // fragments restored after recreation; keys with no such fragment map to null,
                    // so getTabFragment creates them later.
                    tabFragments.clear();
                    FragmentManager fm = getChildFragmentManager();
                    for (int i = 0; i < TriageTabsFragment.this.tabs.tabCount(); i++) {
                        String tabKey = TriageTabsFragment.this.tabs.getTabKey(i);
                        tabFragments.put(tabKey, (ContentFragment) fm.findFragmentByTag(tabKey));
                    }
                    populateTabStrip();
                    selectTab(selectedTab);
                }
            }
        };

        ApiHelper.Companion.getInstance().getClient().fetch(url, TriageTabs.class, callback);
    }

    private void populateTabStrip() {
        if (tabs == null || tabContainer == null) {
            return;
        }

        // Clear out the container before populating it to make sure state is consistent.
        tabContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Tabs are added in the same order as their keys, so child i of the container is tab i,
        // which selectTab relies on.
        for (int i = 0; i < tabs.tabCount(); i++) {
            // Inflate tab from template.
            View tab = inflater.inflate(R.layout.layout_triage_tab, tabContainer, false);

            // Format the tab title and bind it to the corresponding tab fragment.
            TextView title = tab.findViewById(R.id.tab_title);
            final String key = tabs.getTabKey(i);
            title.setText(tabs.getFirstLink(key).getTitle());

            // Attach listener for tab selection.
            tab.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { selectTab(key); }
            });

            tab.setContentDescription(tabs.getFirstLink(key).getTitle());

            // Add the tab to the container.
            tabContainer.addView(tab);
        }
    }

    private void selectTab(String key) {
        // Before the fragment is resumed or before the tabs arrive, nothing changes, not even
        // selectedTab.
        if (!isResumed() || tabs == null || tabFragments == null) {
            return;
        }

        // Update state to track which fragment is currently selected.
        selectedTab = key;

        // Make sure the selected tab's fragment exists.
        getTabFragment(key);

        // getTabFragment has already added the selected fragment, hidden, in its own committed
        // transaction, so this transaction can show it.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.tabCount(); i++) {
            String fragKey = tabs.getTabKey(i);
            ContentFragment frag = tabFragments.get(fragKey);
            View tab = tabContainer.getChildAt(i);

            boolean isTabSelected = TextUtils.equals(key, fragKey);
            tab.setActivated(isTabSelected);
            // Tabs whose fragments do not exist yet get only their activated state updated.
            if (frag != null) {
                // If a tab's fragment has already been instantiated, update it visibility state.
                if (isTabSelected) {
                    transaction.show(frag);
                } else {
                    transaction.hide(frag);
                }
            }
        }

        transaction.commit();
    }

    private ContentFragment getTabFragment(String key) {
        // Creates the fragment on a miss; the result can still be null when the key is neither an
        // alert feed nor a firehose feed.
        if (tabFragments.get(key) == null) {
            createTabFragment(key);
        }

        return tabFragments.get(key);
    }

    /**
     * Instantiates the specified tab's fragment.
     */
    private void createTabFragment(String key) {
        ContentFragment fragment = null;
        // Keys of any other kind get no fragment, and their tab can be selected without showing
        // any content.
        if (TriageTabs.isAlertFeed(key)) {
            fragment = new AlertFeedFragment();
        } else if (TriageTabs.isFirehoseFeed(key)) {
            fragment = new FirehoseFragment();
        }

        if (fragment != null) {
            // Supply the tab link url to the tab's fragment so it knows which feed to load.
            Bundle args = new Bundle();
            String url = tabs.getFirstLink(key).getHref();
            args.putString("PARAM_URL", url);
            // The current sponsored flag travels in the arguments, which FirehoseFragment reads on
            // first creation.
            args.putBoolean("PARAM_SPONSORED_MODE", sponsoredMode);
            fragment.setArguments(args);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.tab_content_container, fragment, key);
            // The fragment is added hidden so that it appears only when selectTab shows it, and it
            // goes into the map immediately so later lookups find it.
            transaction.hide(fragment);
            tabFragments.put(key, fragment);
            transaction.commit();
        }
    }

    @Override public void onLogout() {

    }

    @Override public void scrollToTop() {
    }
}
