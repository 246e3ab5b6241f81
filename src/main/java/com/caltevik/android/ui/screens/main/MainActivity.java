/*
 * Root screen with a bottom tab bar, holding one fragment per tab that is shown or hidden rather
 * than replaced. On the first launch in a process, setup waits behind a splash screen (request 1).
 * Setup then builds the tabs, restores the selected one, handles the launching intent's action,
 * and runs onboarding, what's-new and deep-link routing. While resumed, it listens for
 * profile-update broadcasts to rebuild tabs and badges. It also registers a pending push token,
 * starts session and feature polling, and checks whether the app version is still accepted. A
 * successful result for request 0 resets to the default tab and opens any image or profile link
 * passed back.
 */
package com.caltevik.android.ui.screens.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.facebook.FacebookSdk;
import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.api.content.VersionControl;
import com.caltevik.android.app.Figure1Application;
import com.caltevik.android.ui.infrastructure.activity.BaseActivity;
import com.caltevik.android.ui.screens.categories.CategoriesActivity;
import com.caltevik.android.ui.widgets.view.BottomBar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiHelper;
import unnamed.AnalyticsTracker;
import unnamed.AuthManager;
import unnamed.DeepLinkRouter;
import unnamed.DetailIntentBuilder;
import unnamed.FeaturePollScheduler;
import unnamed.HomeFragment;
import unnamed.MainTab;
import unnamed.MetricsReporter;
import unnamed.OnboardingRouter;
import unnamed.OutageChecker;
import unnamed.PrefsHelper;
import unnamed.ProfileFragment;
import unnamed.ProfileHost;
import unnamed.ProfileManager;
import unnamed.RecentActivityFragment;
import unnamed.SessionManager;
import unnamed.TabContent;
import unnamed.WhatsNewManager;

public class MainActivity extends BaseActivity implements ProfileHost, BottomBar.TabSelectionListener {

    private static final String TAG = "MainActivity";

    private PrefsHelper settingsManager;
    private OutageChecker outageChecker;
    private MetricsReporter screenTracker;
    private BottomBar bottomBar;
    /**
     * Current tabs in bar order; a tab's index here is its bottom bar position, and its fragment
     * is found by the tag tab.name().
     */
    private List<MainTab> tabs;
    /**
     * Tab selected before the current one, cached in onTabUnselected and read in selectTab for the
     * metrics context.
     */
    private MainTab selectedTab;
    private View contentView;
    private BroadcastReceiver tabRefreshReceiver;
    /**
     * Filter for the profile-update broadcast; the receiver is registered in onResume and removed
     * in onPause.
     */
    private final IntentFilter tabRefreshFilter = new IntentFilter("ACTION_PROFILE_UPDATED");
    /**
     * Only saved and restored here; OR-ing on restore means a true value is never cleared by a
     * restore.
     */
    private boolean newUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());

        // When this instance is not the root of its task, it closes at once without building the
        // screen.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main);
        bottomBar = findViewById(R.id.tab_bar);
        contentView = findViewById(R.id.root);

        settingsManager = new PrefsHelper(this);
        outageChecker = new OutageChecker(MainActivity.this);
        screenTracker = new MetricsReporter(this);

        tabRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshTabs();
                refreshNotificationBadge();
                refreshProfileBadge();
            }
        };

        if (savedInstanceState != null) {
            newUser = newUser || savedInstanceState.getBoolean("PARAM_NEW_USER");
        }

        // The launch broadcast is limited to this app's package.
        sendBroadcast(new Intent("ACTION_APP_LAUNCH").setPackage(getPackageName()));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Skips setup unless the app object is the expected application class, which holds the
        // integration-build flag and whether splash has finished in this process.
        if (!(getApplication() instanceof Figure1Application)) {
            return;
        }

        ((Figure1Application) getApplication()).setIntegrationBuild(getIntent().getBooleanExtra("INTEGRATION_BUILD", false));

        // Splash runs once per process; its result (request 1) comes back through
        // onActivityResult, which calls setupMainContent with no saved state.
        if (((Figure1Application) getApplication()).isSplashDone()) {
            setupMainContent(savedInstanceState);
        } else {
            openSplashScreen();
        }
    }

    private void openSplashScreen() {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.putExtra("INTEGRATION_BUILD", getIntent().getBooleanExtra("INTEGRATION_BUILD", false));
        startActivityForResult(splashIntent, 1);
    }

    private void setupMainContent(Bundle savedInstanceState) {
        // Marking splash done makes later onPostCreate calls come straight here.
        if (getApplication() instanceof Figure1Application) {
            ((Figure1Application) getApplication()).setSplashDone(true);
        }

        refreshTabs();
        bottomBar.setOnTabSelectedListener(this);
        // A saved tab is restored only if it still exists. For example, a saved index of 3 with 3
        // tabs leaves the bar on its current tab.
        if (savedInstanceState != null) {
            int savedSelectedTab = savedInstanceState.getInt("PARAM_SELECTED_TAB", 0);
            if (bottomBar.getSelectedTab() != savedSelectedTab) {
                if (savedSelectedTab < bottomBar.getTabCount()) {
                    bottomBar.setSelectedTab(savedSelectedTab, false);
                }
            }
        }

        // Shows the fragment for whichever tab is now selected, which the restore above may have
        // changed.
        selectTab(bottomBar.getSelectedTab());

        // handleIntent may swap the stored intent for a plain launcher one, so the checks below
        // read that launcher intent whenever the original action was not ACTION_MAIN.
        handleIntent(getIntent());

        // Onboarding routing starts only on a fresh start, not after recreation.
        if (savedInstanceState == null) {
            OnboardingRouter.INSTANCE.launchNextScreen(this, true, 0);
        }

        if (!getIntent().getBooleanExtra("PARAM_LOGIN_LINK", false)) {
            WhatsNewManager.Companion.getInstance().showStartupDialogs(this, getSupportFragmentManager());
        }

        new DeepLinkRouter().route(this, getIntent());
    }

    private void refreshTabs() {
        List<MainTab> newTabs = MainTab.Companion.getAvailableTabs(this);
        // Nothing happens unless the available tab list changed. The first call, with tabs null,
        // skips fragment removal. After swapping the list, the bar gets the new tabs and the title
        // follows the label at the bar's selected position.
        if (!newTabs.equals(tabs)) {
            if (tabs != null) {
                // Remove deleted fragments ahead of adding new ones
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (MainTab tab : tabs) {
                    if (!newTabs.contains(tab)) {
                        Fragment oldFragment = findTabFragment(tab);
                        if (oldFragment != null) {
                            ft.remove(oldFragment);
                        }
                    }
                }
                ft.commit();
            }

            tabs = newTabs;
            List<BottomBar.Tab> tabInfo = new ArrayList<>();
            for (MainTab tab : tabs) {
                BottomBar.Tab info = new BottomBar.Tab(tab.getIcon(), tab.getLabel())
                        .withContentDescription(tab.getContentDescription());
                tabInfo.add(info);
            }
            bottomBar.setTabs(tabInfo, 0);
            setTitle(getString(tabs.get(bottomBar.getSelectedTab()).getLabel()));
        }
    }

    private Fragment findTabFragment(MainTab tab) {
        // Tab fragments are tagged with their enum name when selectTab adds them.
        return getSupportFragmentManager().findFragmentByTag(tab.name());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PARAM_NEW_USER", newUser);
        outState.putInt("PARAM_SELECTED_TAB", bottomBar.getSelectedTab());
    }

    @Override
    public void onStart() {
        super.onStart();

        outageChecker.checkOutage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Push token registration and session start need a signed-in user.
        if (isSignedIn()) {
            registerPushToken();
            SessionManager.getInstance().start();
        }
        // Registered on every resume and paired with the unregister in onPause.
        registerReceiver(tabRefreshReceiver, tabRefreshFilter);
        if (isSignedIn()) {
            setBadgeCount(MainTab.NOTIFICATIONS, ProfileManager.getInstance().getUser().getUnreadActivityCount());
            refreshProfileBadge();
        } else {
            setBadgeCount(MainTab.NOTIFICATIONS, 0);
        }
        FeaturePollScheduler.getInstance().start();

        // The version check runs only once splash is done and while the update screen has not been
        // shown.
        if (getApplication() instanceof Figure1Application && ((Figure1Application)getApplication()).isSplashDone()
                && !((Figure1Application)getApplication()).isUpdateScreenShown()) {
            checkForUpdate();
        }
    }

    private void registerPushToken() {
        // Runs only while a token is marked pending. The flag is cleared after the server verifies
        // the token, so a failed fetch or failed verification leaves it set for a later resume.
        if (settingsManager.isPushTokenPending()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            String pushToken = task.getResult().getToken();
                            ApiHelper.Companion.getInstance().verifyToken(pushToken, new ApiCallback.ResultListener<Void>() {
                                @Override
                                public void onSuccess(Void resource) {
                                    settingsManager.setPushTokenPending(false);
                                }

                                @Override
                                public void onFailure(Exception error) {
                                }
                            });
                        }
                    });
        }
    }

    private void checkForUpdate() {
        ApiHelper.Companion.getInstance().getVersionControl(0,
                new ApiCallback.ResultListener<VersionControl>() {

                    @Override
                    public void onSuccess(VersionControl response) {
                        // A rejected version opens the update screen with the server's message;
                        // request failures are ignored.
                        if (!response.getAccepted()) {
                            Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                            intent.putExtra("PARAM_ERROR_MESSAGE", response.getMessage());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is ignored.
        try {
            unregisterReceiver(tabRefreshReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        FeaturePollScheduler.getInstance().stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    refreshTabs();
                    // Selects the default tab with false passed to the bar, after the tab list has
                    // been rebuilt.
                    bottomBar.setSelectedTab(indexOfTab(MainTab.Companion.getDefaultTab(this)), false);
                    if (contentView != null) {
                        // Posted to the content view so the home lookup runs after already queued
                        // work, including the tab transaction; a missing home fragment is skipped.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                HomeFragment home = (HomeFragment) findTabFragment(MainTab.HOME);
                                if (home != null) {
                                    home.notifyChildRefresh();
                                }
                            }
                        });
                    }

                    // An image key opens that item's detail screen. A profile key is a link URI,
                    // opened with ACTION_VIEW and logged as an invited user signing up.
                    if (data != null) {
                        String imageKey = data.getStringExtra("INSTALL_IMAGE_KEY");
                        if (imageKey != null) {
                            new DetailIntentBuilder(this, "Home").launchById(imageKey,
                                    "ImageViewTypeThumbnail", -1);
                        }
                        String deepLink = data.getStringExtra("INSTALL_PROFILE_KEY");
                        if (deepLink != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
                            AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "InvitedUserSignedUp");
                        }
                    }

                    // A pending user name gets one email confirmation and is then cleared, so it
                    // is not sent again on a later result.
                    if (!TextUtils.isEmpty(ProfileManager.getInstance().userName)) {
                        ApiHelper.Companion.getInstance().confirmEmail(ProfileManager.getInstance().userName);
                        ProfileManager.getInstance().userName = null;
                    }
                    showPostLoginDialogs();
                }
                break;
            case 1:
                // The splash result, whatever its code, continues normal setup with no saved
                // state.
                setupMainContent(null);
                break;
        }
    }

    private void showPostLoginDialogs() {
        if (!getIntent().getBooleanExtra("PARAM_LOGIN_LINK", false)) {
            WhatsNewManager.Companion.getInstance().showWhatsNewIfNeeded(getSupportFragmentManager());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    protected void handleIntent(final Intent intent) {
        // Dispatches on the action. A new public image or ACTION_HOME goes to the home tab,
        // ACTION_PROFILE to the profile tab, and ACTION_CME to that tab only if it exists. Logout
        // resets tab content, and search or browse opens categories. Fragment calls are posted so
        // they run after the tab switch.
        String action = intent.getAction();

        if (TextUtils.equals(action, "VALUE_NEW_PUBLIC_IMAGE")) {
            invalidateOptionsMenu();
            setSelectedTab(indexOfTab(MainTab.HOME));
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    HomeFragment home = (HomeFragment) findTabFragment(MainTab.HOME);
                    if (home != null) {
                        home.notifyChildRefresh();
                        home.scrollToTop();
                    }
                }
            });
        } else if (TextUtils.equals(action, "ACTION_LOGOUT")) {
            handleLogout();
        } else if (TextUtils.equals(action, "ACTION_PROFILE")) {
            setSelectedTab(indexOfTab(MainTab.PROFILE));
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    ProfileFragment profile = (ProfileFragment) findTabFragment(MainTab.PROFILE);
                    if (profile != null) {
                        // The schema action is read from the captured final intent when the
                        // runnable runs.
                        profile.setSchemaAction((SchemaAction) intent.getParcelableExtra("PARAM_SCHEMA_ACTION_ID"));
                        profile.applyPendingHighlight();
                    }
                }
            });
        } else if (TextUtils.equals(action, "ACTION_HOME")) {
            setSelectedTab(indexOfTab(MainTab.HOME));
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    HomeFragment home = (HomeFragment) findTabFragment(MainTab.HOME);
                    if (home != null) {
                        home.setSchemaAction((SchemaAction) intent.getParcelableExtra("PARAM_SCHEMA_ACTION_ID"));
                        home.applyPendingHighlight();
                    }
                }
            });
        } else if (TextUtils.equals(action, "ACTION_CME")) {
            int tabPosition = indexOfTab(MainTab.CME);
            // indexOfTab gives -1 when the CME tab is not available, so the selection then stays
            // unchanged.
            if (tabPosition >= 0) {
                setSelectedTab(tabPosition);
            }
        } else if (TextUtils.equals(action, "ACTION_SEARCH") || TextUtils.equals(action, "ACTION_BROWSE")) {
            startActivity(new Intent(this, CategoriesActivity.class));
        }

        // Once handled, replace the stored intent with a plain launcher intent
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN)) {
            Intent newIntent = new Intent(this, MainActivity.class);
            newIntent.setAction(Intent.ACTION_MAIN);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            setIntent(newIntent);
        }

        // A clear-top launch reruns onboarding routing.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            OnboardingRouter.INSTANCE.launchNextScreen(this, true, 0);
        }
    }

    public void setSelectedTab(int position) {
        // Moves the bar only when the position differs; true is passed here, while the restore
        // paths pass false.
        if (bottomBar != null && bottomBar.getSelectedTab() != position) {
            bottomBar.setSelectedTab(position, true);
        }
    }

    public void selectTab(int position) {
        // Applies a tab choice in one transaction. The chosen tab's fragment is shown, or on first
        // visit added to root under its enum name. Every other existing tab fragment is hidden, so
        // its state survives switching. commitAllowingStateLoss lets this run even after instance
        // state has been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final MainTab selected = tabs.get(position);
        for (MainTab tab : tabs) {
            Fragment fragment = findTabFragment(tab);
            if (tab == selected) {
                if (fragment != null) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.root, tab.createFragment(), tab.name());
                }
            } else {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            }
        }
        ft.commitAllowingStateLoss();
        setTitle(selected.getLabel());

        String trackingName = selected.getTrackingName();
        if (!TextUtils.isEmpty(trackingName)) {
            AnalyticsTracker.Companion.getOrCreateInstance().trackScreen(trackingName);
        }

        // Posted so the notifications fragment is looked up after the transaction runs. Selecting
        // notifications marks it seen; any other tab unmarks it if it exists.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (selected == MainTab.NOTIFICATIONS) {
                    RecentActivityFragment notifications = (RecentActivityFragment) findTabFragment(MainTab.NOTIFICATIONS);
                    notifications.markAsSeen();
                } else {
                    RecentActivityFragment notifications = (RecentActivityFragment) findTabFragment(MainTab.NOTIFICATIONS);
                    if (notifications != null) {
                        notifications.unmarkAsSeen();
                    }
                }
            }
        });

        // The metrics context is the previous tab's, or an empty string when nothing was cached.
        // Example: going from home to notifications logs the notifications metrics name with
        // home's context.
        String oldPage = selectedTab != null ? selectedTab.getMetricsContext() : "";
        screenTracker.logEventWithContext(selected.getMetricsName(), oldPage);
    }

    protected boolean isSignedIn() {
        // Needs both an authenticated session and a loaded user; if either is missing, the user
        // counts as signed out.
        return AuthManager.Companion.getInstance().isAuthenticated() &&
                ProfileManager.getInstance().getUser() != null;
    }

    @Override
    public void onTabSelected(BottomBar.Tab tabInfo, int position) {
        selectTab(position);
    }

    @Override
    public void onTabUnselected(BottomBar.Tab tabInfo, int position) {
        // Cache unselected tab for onTabSelected event analytics
        selectedTab = getSelectedTabType();
    }

    @Override
    public void onTabReselected(BottomBar.Tab tabInfo, int position) {
        // Reselecting a tab scrolls its fragment to the top, checking TabContent before
        // HomeFragment.
        Fragment fragment = findTabFragment(tabs.get(position));
        if (fragment instanceof TabContent) {
                ((TabContent) fragment).scrollToTop();
        } else if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).scrollToTop();
        }
    }

    public void handleLogout() {
        // Every TabContent fragment, and the first tab's fragment if it is a HomeFragment, gets
        // onLogout before the session stops.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabContent) {
                ((TabContent) fragment).onLogout();
            }
        }
        Fragment fragment = findTabFragment(tabs.get(0));
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).onLogout();
        }

        SessionManager.getInstance().stop();
    }

    private int indexOfTab(MainTab type) {
        // Compares by identity; returns -1 when tabs is null or the type is absent.
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == type) {
                    return i;
                }
            }
        }
        return -1;
    }

    private MainTab getSelectedTabType() {
        int position = bottomBar.getSelectedTab();
        // Null when the bar's position is past the end of tabs.
        return position < tabs.size() ? tabs.get(position) : null;
    }

    private void setBadgeCount(MainTab tab, int count) {
        // The position comes from MainTab rather than from tabs; an index at or past the bar's tab
        // count is skipped.
        int tabIndex = MainTab.Companion.getTabPosition(tab, this);
        if (tabIndex < bottomBar.getTabCount()) {
            bottomBar.setBadgeCount(tabIndex, count);
        }
    }

    private void refreshNotificationBadge() {
        CurrentUser user = ProfileManager.getInstance().getUser();
        if (user != null) {
            setBadgeCount(MainTab.NOTIFICATIONS, user.getUnreadActivityCount());
        }
    }

    private void refreshProfileBadge() {
        CurrentUser user = ProfileManager.getInstance().getUser();
        if (user != null) {
            int tabIndex = MainTab.Companion.getTabPosition(MainTab.PROFILE, this);
            if (tabIndex < bottomBar.getTabCount()) {
                // The mini badge dot shows only when the badge should show and has not been
                // dismissed.
                boolean show_dot = settingsManager.shouldShowProfileBadge() && !settingsManager.isProfileBadgeDismissed();
                bottomBar.setMiniBadgeVisible(tabIndex, show_dot);
            }
        }
    }
}
