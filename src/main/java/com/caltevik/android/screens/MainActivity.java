/*
 * Hosts the app's bottom-tab shell: onCreate sets up SDKs, views and a profile-update receiver,
 * and onPostCreate builds the tab list, restores the selected tab and handles the launch intent.
 * Each tab is a fragment tagged with its MainTab name; showTab creates it on first use and
 * afterwards only shows it while hiding the others, so fragments keep their state across switches.
 * While resumed and signed in with DM access, a handler polls DM activity every 5 seconds,
 * updating the DM badge and rebroadcasting the result, and onPause stops polling, unregisters the
 * receiver and stops presence tracking. Incoming intents select a tab and then hand the tab's
 * fragment a schema action from a runnable posted to the root view.
 */
package com.caltevik.android.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.DMActivity;
import com.caltevik.android.api.content.HALObject;
import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.views.BottomBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.qt;
import unnamed.avx;
import unnamed.avm;
import unnamed.ApiCallback;
import android.support.v4.app.Fragment;
import unnamed.axk;
import unnamed.CategoriesFragment;
import unnamed.DmFragment;
import unnamed.DmPoller;
import unnamed.EventTracker;
import android.support.v4.app.FragmentTransaction;
import unnamed.HomeFragment;
import unnamed.ImageLoader;
import unnamed.InviteRepository;
import unnamed.LogoutListener;
import unnamed.MainTab;
import unnamed.Navigator;
import unnamed.NotificationsFragment;
import unnamed.PresenceTracker;
import unnamed.ProfileFragment;
import unnamed.RatingPrompt;
import unnamed.Repository;
import unnamed.SessionStore;
import unnamed.SettingsStore;
import unnamed.TabFragment;
import unnamed.Tracker;
import unnamed.UserRepository;

/**
 * Receives tab callbacks from the bottom bar and logout callbacks, forwarding both to the tab
 * fragments.
 */
public class MainActivity extends BaseActivity implements
        BottomBar.TabSelectionListener, LogoutListener {

    /**
     * Current tab order from MainTab.getTabs; an index into this list is the same index in the
     * bottom bar, and it stays null until the first refreshTabs.
     */
    private List<MainTab> tabs;
    private BottomBar tabBar;
    private View rootView;
    private boolean newUser;
    private SettingsStore settings;
    private Tracker tracker;
    private BroadcastReceiver profileUpdateReceiver;
    /**
     * Registered in onResume and unregistered in onPause, so profile updates only refresh tabs and
     * badges while the activity is in the foreground.
     */
    private final IntentFilter profileUpdateFilter = new IntentFilter("ACTION_PROFILE_UPDATED");
    /**
     * Holds only poll runnables, so stopPolling can clear every callback on it without affecting
     * other work.
     */
    private Handler handler;
    /**
     * Cleared in onPause, which also removes any poll already queued on the handler. A running
     * poll checks this flag and stops rescheduling itself.
     */
    private boolean polling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        axk.a(this, new qt());
        FacebookSdk.sdkInitialize(getApplicationContext());

        // An instance that is not the task's root finishes at once, leaving the task's existing
        // root in place; the return skips all view and state setup below.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        avm config = new avm();
        avx.a(getApplication(),
                "YOUR_ACCOUNT_NAME",
                "YOUR_DEVELOPER_SECRET",
                config);

        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main);

        tabBar = (BottomBar) findViewById(R.id.tab_bar);
        rootView = findViewById(R.id.root);
        settings = SettingsStore.getInstance(this);
        tracker = new Tracker(this);

        // Rebuilds the tabs, which does nothing when MainTab.getTabs returns an equal list, and
        // resets the notifications badge from the stored user on each profile update.
        profileUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshTabs();
                updateNotificationBadge();
            }
        };

        if (savedInstanceState != null) {
            // In a fresh instance newUser is still false here, so this just restores the saved
            // flag.
            newUser = newUser || savedInstanceState.getBoolean("PARAM_NEW_USER");
        }

        sendBroadcast(new Intent("ACTION_APP_LAUNCH"));

        // Created on the main thread, so poll runnables run on the UI thread and may update the
        // badges directly.
        handler = new Handler();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Tabs are built before the selection listener is attached; showTab is then called once
        // explicitly for whichever tab ends up selected.
        refreshTabs();

        tabBar.setOnTabSelectedListener(this);

        if (savedInstanceState != null) {
            int selectedTab = savedInstanceState.getInt("PARAM_SELECTED_TAB", 0);
            // Only an index that fits the rebuilt tab list is restored; with 3 tabs a saved index
            // of 4 is dropped and the current selection stays.
            if (tabBar.getSelectedTab() != selectedTab
                    && selectedTab < tabBar.getTabCount()) {
                tabBar.setSelectedTab(selectedTab, false);
            }
        }

        showTab(tabBar.getSelectedTab());

        // Handled last so the tab list and the first fragment transaction exist before an intent
        // action switches tabs.
        handleIntent(getIntent());
    }

    /**
     * When the tab list changes, removes the fragments of tabs that disappeared in one transaction
     * (skipped on the first call, when there is no old list), then resets the bar with 0 passed to
     * setTabs and sets the title from the selected tab. Example: old [HOME, DM, PROFILE] and new
     * [HOME, PROFILE] removes only the DM fragment and leaves a two-tab bar.
     */
    private void refreshTabs() {
        List<MainTab> oldTabs = tabs;
        List<MainTab> newTabs = MainTab.getTabs(this);

        if (newTabs.equals(oldTabs))
            return;

        if (oldTabs != null) {
            // Remove fragments of tabs that are no longer shown
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (MainTab tab : oldTabs) {
                if (!newTabs.contains(tab)) {
                    Fragment fragment = findFragment(tab);
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
            }
            transaction.commit();
        }

        tabs = newTabs;

        List<BottomBar.Tab> tabItems = new ArrayList<>();
        for (MainTab tab : tabs) {
            tabItems.add(new BottomBar.Tab(tab.getIcon(), tab.getTitle())
                    .withContentDescription(tab.getContentDescription()));
        }
        tabBar.setTabs(tabItems, 0);
        setTitle(getString(tabs.get(tabBar.getSelectedTab()).getTitle()));
    }

    /**
     * showTab adds each fragment with tab.name() as its tag, so this finds the single fragment for
     * a tab, or null if that tab has not been shown yet.
     */
    private Fragment findFragment(MainTab tab) {
        return getSupportFragmentManager().findFragmentByTag(tab.name());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back from the bundle in onCreate and onPostCreate.
        outState.putBoolean("PARAM_NEW_USER", newUser);
        outState.putInt("PARAM_SELECTED_TAB", tabBar.getSelectedTab());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Navigator.showRequiredScreens(this, true, 0);
        tracker.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);

        // The rating prompt is considered only for signed-in users with the prompt enabled and no
        // stored prompt result, so a recorded result stops it from being offered again.
        if (isSignedIn()) {
            if (settings.isPromptEnabled() && TextUtils.isEmpty(settings.getPromptResult())) {
                RatingPrompt ratingPrompt = new RatingPrompt(this);
                if (ratingPrompt.shouldShow(this)) {
                    ratingPrompt.show();
                }
            }
        }

        registerReceiver(profileUpdateReceiver, profileUpdateFilter);

        if (isSignedIn()) {
            // Polling starts only for users who can see DMs; for others stopPolling in onPause
            // just clears the flag and an empty handler queue.
            if (SessionStore.getInstance(this).getCurrentUser().canSeeDM()) {
                DmPoller.getInstance(this).refresh();
                startPolling();
            }
            // Signed-out users get a count of 0, which clears any badge left from an earlier
            // session.
            setBadge(MainTab.NOTIFICATIONS, SessionStore.getInstance(this).getCurrentUser().unreadActivityCount);
        } else {
            setBadge(MainTab.NOTIFICATIONS, 0);
        }
        PresenceTracker.getInstance(this).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        try {
            unregisterReceiver(profileUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // Ignore, the receiver was not registered.
        }
        // Polling stops with the pause, so no DM requests are started while the activity is in the
        // background.
        stopPolling();
        PresenceTracker.getInstance(this).stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK is acted on: Home is selected, and the refresh is
        // posted so it runs after the fragment transaction of the tab switch.
        if (requestCode == 0 &&
                resultCode == RESULT_OK) {

            selectTab(indexOfTab(MainTab.HOME));
            if (rootView != null) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment homeFragment = (HomeFragment) findFragment(MainTab.HOME);
                        if (homeFragment != null) {
                            homeFragment.refresh();
                        }
                    }
                });
            }

            if (data != null) {
                // An image path in the result is opened through ImageLoader; a profile path is
                // opened as a URI with ACTION_VIEW and logged as an event.
                String imagePath = data.getStringExtra("INSTALL_IMAGE_KEY");
                if (imagePath != null) {
                    new ImageLoader(this, null).open(imagePath, "ImageViewTypeThumbnail", -1);
                }

                String profilePath = data.getStringExtra("INSTALL_PROFILE_KEY");
                if (profilePath != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(profilePath)));
                    EventTracker.trackEvent(this, "DM", "InvitedUserSignedUp");
                }
            }

            // The pending invite code is accepted once and then cleared, so a later result does
            // not send it again.
            if (!TextUtils.isEmpty(SessionStore.getInstance(this).pendingInviteCode)) {
                InviteRepository.getInstance(this)
                        .acceptInvite(SessionStore.getInstance(this).pendingInviteCode);
                SessionStore.getInstance(this).pendingInviteCode = null;
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        handleIntent(intent);
    }

    /**
     * Dispatches on the intent action; each branch selects a tab and defers the fragment work to a
     * runnable on rootView, which runs after the tab switch's transaction. For BROWSE and DM the
     * tab may be absent from the current list (index -1), and then the action is ignored.
     */
    protected void handleIntent(final Intent intent) {
        final String action = intent.getAction();

        if (TextUtils.equals(action, "VALUE_NEW_PUBLIC_IMAGE")) {
            invalidateOptionsMenu();
            selectTab(indexOfTab(MainTab.HOME));
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    HomeFragment homeFragment = (HomeFragment) findFragment(MainTab.HOME);
                    if (homeFragment != null) {
                        homeFragment.refresh();
                        homeFragment.scrollToTop();
                    }
                }
            });
        } else if (TextUtils.equals(action, "ACTION_LOGOUT")) {
            onLogout();
        } else if (TextUtils.equals(action, "ACTION_PROFILE")) {
            selectTab(indexOfTab(MainTab.PROFILE));
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    ProfileFragment profileFragment = (ProfileFragment) findFragment(MainTab.PROFILE);
                    if (profileFragment != null) {
                        // Each action carries its SchemaAction under PARAM_SCHEMA_ACTION_ID; the
                        // field is set on the fragment before applySchemaAction is called.
                        profileFragment.schemaAction = (SchemaAction) intent.getParcelableExtra("PARAM_SCHEMA_ACTION_ID");
                        profileFragment.applySchemaAction();
                    }
                }
            });
        } else if (TextUtils.equals(action, "ACTION_HOME")) {
            selectTab(indexOfTab(MainTab.HOME));
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    HomeFragment homeFragment = (HomeFragment) findFragment(MainTab.HOME);
                    if (homeFragment != null) {
                        homeFragment.schemaAction = (SchemaAction) intent.getParcelableExtra("PARAM_SCHEMA_ACTION_ID");
                        homeFragment.applySchemaAction();
                    }
                }
            });
        } else if (TextUtils.equals(action, "ACTION_BROWSE")) {
            int browseIndex = indexOfTab(MainTab.CATEGORIES);
            if (browseIndex >= 0) {
                selectTab(browseIndex);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        CategoriesFragment categoriesFragment = (CategoriesFragment) findFragment(MainTab.CATEGORIES);
                        if (categoriesFragment != null) {
                            categoriesFragment.schemaAction = (SchemaAction) intent.getParcelableExtra("PARAM_SCHEMA_ACTION_ID");
                            categoriesFragment.applySchemaAction();
                        }
                    }
                });
            }
        } else if (TextUtils.equals(action, "ACTION_DM")) {
            int browseIndex = indexOfTab(MainTab.DM);
            if (browseIndex >= 0) {
                selectTab(browseIndex);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        DmFragment dmFragment = (DmFragment) findFragment(MainTab.DM);
                        if (dmFragment != null) {
                            dmFragment.schemaAction = (SchemaAction) intent.getParcelableExtra("PARAM_SCHEMA_ACTION_ID");
                            dmFragment.applySchemaAction();
                        }
                    }
                });
            }
        }

        // Replace the handled intent so its action is not handled again
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN)) {
            // The replacement is a plain launcher intent, so when onPostCreate calls
            // handleIntent(getIntent()) again after recreation it matches none of the actions.
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            setIntent(mainIntent);
        }
    }

    /**
     * Does nothing before onCreate has bound tabBar or when the index is already selected.
     */
    public void selectTab(int tab) {
        if (tabBar != null && tabBar.getSelectedTab() != tab) {
            tabBar.setSelectedTab(tab, true);
        }
    }

    /**
     * Builds one transaction: the selected tab's fragment is shown, or created and added to
     * R.id.root under its tag, and every other existing fragment is hidden. Example: with [HOME,
     * NOTIFICATIONS] and index 1 chosen for the first time, NOTIFICATIONS is created and HOME is
     * hidden. commitAllowingStateLoss lets a switch happen even after the state has been saved.
     */
    public void showTab(int tabIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final MainTab selected = tabs.get(tabIndex);
        for (MainTab tab : tabs) {
            Fragment fragment = findFragment(tab);
            if (tab == selected) {
                if (fragment != null) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.root, tab.createFragment(), tab.name());
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        setTitle(selected.getTitle());

        String screenName = selected.getScreenName();
        if (!TextUtils.isEmpty(screenName)) {
            EventTracker.trackScreen(this, screenName);
        }

        // Posted so the notifications fragment that this transaction may have just added can be
        // found by its tag once the commit has run.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (selected == MainTab.NOTIFICATIONS) {
                    NotificationsFragment fragment = (NotificationsFragment) findFragment(MainTab.NOTIFICATIONS);
                    fragment.onTabShown();
                } else {
                    NotificationsFragment fragment = (NotificationsFragment) findFragment(MainTab.NOTIFICATIONS);
                    if (fragment != null) {
                        fragment.onTabHidden();
                    }
                }
            }
        });
    }

    /**
     * Needs both the login flag and a stored current user; if either is missing the user counts as
     * signed out.
     */
    protected boolean isSignedIn() {
        return InviteRepository.getInstance(this).isLoggedIn()
                && SessionStore.getInstance(this).getCurrentUser() != null;
    }

    @Override
    public void onTabSelected(BottomBar.Tab tab, int index) {
        showTab(index);
    }

    @Override
    public void onTabUnselected(BottomBar.Tab tab, int index) {
        // Ignored
    }

    /**
     * Reselecting the active tab scrolls its fragment to the top, but only when that fragment is a
     * TabFragment.
     */
    @Override
    public void onTabReselected(BottomBar.Tab tab, int index) {
        Fragment fragment = findFragment(tabs.get(index));
        if (fragment instanceof TabFragment) {
            ((TabFragment) fragment).scrollToTop();
        }
    }

    @Override
    public void onLogout() {
        // Reaches every TabFragment known to the manager, hidden ones included; the null check
        // covers a manager that returns no list.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof TabFragment) {
                    ((TabFragment) fragment).onLogout();
                }
            }
        }
    }

    /**
     * Compares by identity and returns -1 when the tabs are not built yet or the tab is not among
     * them.
     */
    private int indexOfTab(MainTab tab) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == tab) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The flag is set before scheduling so the first delayed run keeps going; one fetch starts now
     * and the next every 5000 ms, e.g. at 0 s, 5 s and 10 s after resume.
     */
    private void startPolling() {
        polling = true;
        schedulePoll();
        fetchDmActivity();
    }

    private void stopPolling() {
        polling = false;
        // A null token removes every pending callback and message on this handler, which holds
        // only poll runnables.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A chain of one-shot delays: each run starts a fetch and queues the next run, so fetch starts
     * are 5 seconds apart and do not wait for the previous response.
     */
    private void schedulePoll() {
        if (polling) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (polling) {
                        fetchDmActivity();
                        schedulePoll();
                    }
                }
            }, 5000);
        }
    }

    /**
     * Two requests in sequence: load the current user, then follow its "activity" link to a
     * DMActivity. On success the DM badge is set to totalCount and the activity is broadcast as
     * ACTION_POLL under KEY_DM_ACTIVITY; errors at either step are dropped and the next poll tries
     * again.
     */
    private void fetchDmActivity() {
        UserRepository.getInstance(this).load(false, new Repository.Callback<HALObject>() {
            @Override
            public void onSuccess(HALObject currentUser) {
                InviteRepository.getInstance(MainActivity.this)
                        .get(currentUser.getHref("activity"), DMActivity.class,
                                new ApiCallback.Callback() {
                                    @Override
                                    public void onSuccess(Object halObject) {
                                        onActivityLoaded((DMActivity) halObject);
                                    }

                                    public void onActivityLoaded(DMActivity dmActivity) {
                                        setBadge(MainTab.DM, dmActivity.totalCount);

                                        Intent intent = new Intent("ACTION_POLL");
                                        intent.putExtra("KEY_DM_ACTIVITY", dmActivity);
                                        sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        // Ignored
                                    }
                                });
            }

            @Override
            public void onError(Exception exception) {
                // Ignored
            }
        });
    }

    private void setBadge(MainTab tab, int count) {
        // The badge index comes from MainTab.getBadgeIndex, and it is applied only when below the
        // tab count, so with 3 tabs an index of 3 is skipped.
        int tabIndex = MainTab.getBadgeIndex(tab, this);
        if (tabIndex < tabBar.getTabCount()) {
            tabBar.setBadgeCount(tabIndex, count);
        }
    }

    private void updateNotificationBadge() {
        CurrentUser currentUser = SessionStore.getInstance(this).getCurrentUser();
        // With no stored user the badge is left as it is.
        if (currentUser != null) {
            setBadge(MainTab.NOTIFICATIONS, currentUser.unreadActivityCount);
        }
    }
}
