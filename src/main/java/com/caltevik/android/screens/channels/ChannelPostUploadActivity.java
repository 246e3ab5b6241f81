/*
 * Composes a channel post as either text or a link, each in its own fragment under an action bar
 * tab. Both fragments get the intent's channel id and are added hidden to the same container once.
 * They are then shown or hidden as tabs change, with onTabShown and onTabHidden telling them so.
 * setLoading toggles the shared progress view, confirmExit asks before leaving, and the selected
 * tab survives recreation.
 */
package com.caltevik.android.screens.channels;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.caltevik.android.R;
import com.caltevik.android.screens.BaseActivity;
import com.caltevik.android.views.SimpleUserView;

import unnamed.ActivityImageProvider;
import unnamed.ExitPrompt;
import unnamed.FragmentEdit;
import unnamed.LinkPostFragment;
import unnamed.PostExitListener;
import unnamed.PostTab;
import unnamed.PostUploadHost;
import unnamed.TextPostFragment;

public class ChannelPostUploadActivity extends BaseActivity implements PostUploadHost, ActionBar.TabListener {

    private View progressView;
    private TextPostFragment textFragment;
    private LinkPostFragment linkFragment;

    @Override
    public void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void confirmExit() {
        ExitPrompt alert = new ExitPrompt(this);
        // An already confirmed prompt closes the screen at once. Otherwise the dialog's answer
        // goes to PostExitListener.
        if (alert.shouldConfirm()) {
            if (alert.isConfirmed()) {
                finish();
            } else {
                alert.show(R.string.alert_post_cancel, new PostExitListener(this));
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_postupload_activity);

        // Current profile

        final SimpleUserView userView = (SimpleUserView) findViewById(R.id.simple_user);
        userView.setImageProvider(new ActivityImageProvider(this));
        userView.bindCurrentUser();

        // Progress view

        progressView = findViewById(R.id.progress);
        // Progress starts hidden until setLoading(true) is called.
        progressView.setVisibility(View.GONE);

        // Pass channel ID to fragments

        String channelId = getIntent().getStringExtra("PARAM_CHANNEL_ID");

        Bundle bundle = new Bundle();
        bundle.putString("PARAM_CHANNEL_ID", channelId);

        // Retrieve existing or create new fragment instances

        textFragment = (TextPostFragment) fragmentManager().findFragmentByTag("text");
        linkFragment = (LinkPostFragment) fragmentManager().findFragmentByTag("link");

        // Both are null only on first creation. After recreation the manager restores them by tag,
        // along with their arguments.
        if (textFragment == null && linkFragment == null) {

            FragmentEdit tx = fragmentManager().beginEdit();

            textFragment = new TextPostFragment();
            textFragment.setArguments(bundle);
            tx.add(R.id.create_scroll, textFragment, "text");
            // Both fragments start hidden, and the tab listener shows the one whose tab becomes
            // selected.
            tx.hide(textFragment);

            linkFragment = new LinkPostFragment();
            linkFragment.setArguments(bundle);
            tx.add(R.id.create_scroll, linkFragment, "link");
            tx.hide(linkFragment);

            tx.commit();
        }

        // Configure the action bar to use tabs
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Add text tab
        ActionBar.Tab tab = actionBar.newTab()
                .setText(R.string.post_tab_text)
                .setIcon(R.drawable.ic_action_edit)
                .setTabListener(this);

        // Adding the first tab to an action bar selects it, which calls onTabSelected and reveals
        // the text fragment.
        actionBar.addTab(tab);

        // Add link tab
        tab = actionBar.newTab()
                .setText(R.string.post_tab_link)
                .setIcon(R.drawable.ic_action_webpage)
                .setTabListener(this);

        actionBar.addTab(tab);

        if (savedInstanceState != null) {
            // The saved position restores the tab. getInt returns 0 when the key is missing, which
            // selects the text tab.
            tab = actionBar.getTabAt(savedInstanceState.getInt("PARAM_SELECTED_TAB"));
            actionBar.selectTab(tab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Position 0 is the text tab and 1 the link tab, matching the order they were added.
        outState.putInt("PARAM_SELECTED_TAB", getActionBar().getSelectedTab().getPosition());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // Show the specific fragment

        FragmentEdit tx = fragmentManager().beginEdit();
        // Position 0 maps to the text fragment and any other position to the link fragment. The
        // passed transaction ft goes unused in favour of a separate FragmentEdit.
        Fragment frag = tab.getPosition() == 0 ? textFragment : linkFragment;
        // Both fragments must implement PostTab, or the cast after this line throws a
        // ClassCastException.
        tx.show(frag);
        ((PostTab) frag).onTabShown();
        tx.commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        // Hide the specific fragment

        FragmentEdit tx = fragmentManager().beginEdit();
        // The fragment is told it is being hidden before the hide is queued and committed.
        Fragment frag = tab.getPosition() == 0 ? textFragment : linkFragment;
        ((PostTab) frag).onTabHidden();
        tx.hide(frag);
        tx.commit();
    }
}
