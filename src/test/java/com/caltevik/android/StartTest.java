/*
 * Robolectric tests of what the app shows when it starts, run in name order so the a_ test, which
 * never signs in, runs before the tests that call SignIn.as. Each test launches the app through
 * AppDriver.launch and checks the class of the top activity. Several tests also check texts that
 * arrive from the test Backend. Tests that switch a backend setting on (minimum version, outage)
 * switch it back in a finally block, so the setting does not reach later tests. The find helper
 * searches nested fragment managers for a fragment by type.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import com.caltevik.android.ui.screens.login.CreateAccountActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.screens.main.UpdateActivity;
import com.caltevik.android.ui.screens.outage.OutageActivity;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import unnamed.FeatureFlagEditorDialog;
import unnamed.HomeFragment;
import unnamed.HomeViewModel;
import unnamed.ProfileManager;

/** The start: launcher, Application class, version check, then the first screen (signed-out cases first). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    @Test
    public void a_signedOutStartOpensSignUp() throws Exception {
        // No Backend.start or SignIn.as comes first, so this launch has no signed-in user and is
        // expected to land on account creation.
        AppDriver app = AppDriver.launch();
        assertEquals(CreateAccountActivity.class, app.top().getClass());
    }

    @Test
    public void b_refusedVersionShowsTheUpdateScreen() throws Exception {
        Backend.start();
        // Raising the server's minimum version to 9.0 makes the start-up version check refuse this
        // build. The finally block posts the same endpoint without the parameter to undo it, even
        // when an assertion fails.
        Backend.ok("POST", "/admin/versioncontrol?minVersion=9.0", null, null);
        try {
            AppDriver app = AppDriver.launch();
            assertEquals(UpdateActivity.class, app.top().getClass());
            // The message can appear after the screen opens, so the check goes through
            // Backend.waitFor. The visible texts serve as the failure message.
            assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Please update to version 9.0 or later.")));
        } finally {
            Backend.ok("POST", "/admin/versioncontrol", null, null);
        }
    }

    @Test
    public void c_signedInStartShowsTheHomeFeed() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        // Signing in before the launch makes the start skip sign-up. The expected text is a card
        // from the backend's home feed.
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Two tracings from the same patient, before and after a stress test.")));
    }

    @Test
    public void d_outageOpensTheNotice() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        Backend.ok("POST", "/admin/outage?on=true", null, null);
        try {
            AppDriver app = AppDriver.launch();
            assertEquals(OutageActivity.class, app.top().getClass());
            WebView notice = app.top().findViewById(R.id.fragment_webpage_webview);
            // The Robolectric shadow records the last URL loaded into the notice's WebView without
            // rendering it, so the check is on the address only.
            assertEquals("http://localhost:8765/outage", shadowOf(notice).getLastLoadedUrl());
        } finally {
            Backend.ok("POST", "/admin/outage?on=false", null, null);
        }
    }

    @Test
    public void e_featureFlagOverrideRestartsWithTheFlagOn() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        Activity first = app.top();
        // A build whose AppConfig.INITIAL_LOADING is on (the staff build) starts the home menu with the editor item.
        new ViewModelProvider(find(((FragmentActivity) first).getSupportFragmentManager(), HomeFragment.class)).get(HomeViewModel.class).getLoading().setValue(true);
        app.settle();
        Menu menu = ((Toolbar) first.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Each item with this title is selected through the activity's own menu callback, as a
            // tap in the options panel would do.
            if ("Feature Flag Overrides".contentEquals(menu.getItem(i).getTitle())) first.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
        }
        app.settle();
        try {
            FeatureFlagEditorDialog dialog = find(((FragmentActivity) first).getSupportFragmentManager(), FeatureFlagEditorDialog.class);
            ViewGroup flags = dialog.requireView().findViewById(R.id.flag_container);
            for (int i = 0; i < flags.getChildCount(); i++) {
                // Every child of the flag container is cast to CheckBox, so any other view type
                // there would throw ClassCastException.
                if ("feedAcceptedAnswer".contentEquals(((CheckBox) flags.getChildAt(i)).getText())) flags.getChildAt(i).performClick();
            }
            dialog.requireView().findViewById(R.id.saveButton).performClick();
            app.settle();
            // Saving the overrides restarts the app: the first activity must be destroyed and a
            // new MainActivity put on top.
            assertTrue(first.isDestroyed());
            assertEquals(MainActivity.class, app.top().getClass());
            assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Two tracings from the same patient, before and after a stress test.")));
            assertTrue(ProfileManager.getInstance().getFeatureFlags().getFeedAcceptedAnswer());
            // The server's feature list still reports the flag false. So the true value read from
            // ProfileManager must come from the local override.
            assertTrue(Backend.ok("GET", "/features", null, null).contains("\"feedAcceptedAnswer\":false"));
        } finally {
            // ProfileManager.getInstance is shared state, so the override is reset with null
            // whether or not the checks passed.
            ProfileManager.getInstance().setOverrideFlags(null);
        }
    }

    /**
     * Depth-first search. A fragment of the wanted type is returned at once and its children are
     * not searched. Any other fragment has its child manager searched. The result is null when
     * nothing matches anywhere, for example a HomeFragment held inside a host fragment is reached
     * through the host's child manager.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }
}
