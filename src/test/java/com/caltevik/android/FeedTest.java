/*
 * Robolectric tests of the home and top feeds, the triage and moderation queues, the one-time
 * "what's new" dialog, and LiveData observers on the home screen. Queue tests create text cases
 * through Backend first, then act in the app. They then check the result from another account's
 * feed, the admin queue or the author's drafts. dialog() and texts() search fragments and views
 * for dialogs shown as fragments. observerCount() reads a LiveData's observers by reflection.
 * titled() finds a menu item by the start of its title.
 */
package com.caltevik.android;

import static com.caltevik.android.DiscoveryTest.click;
import static com.caltevik.android.DiscoveryTest.shows;
import static com.caltevik.android.DiscoveryTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import com.caltevik.android.ui.screens.profile.prefs.ProfileSettingsActivity;
import com.caltevik.android.ui.screens.main.SplashActivity;
import com.caltevik.android.ui.screens.queue.QueueActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.HomeFragment;
import unnamed.HomeViewModel;

/** Home feeds, triage, moderation queue and start-up dialogs. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * As a JUnit rule this runs around every test method in the class.
     */
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    static AppDriver signedIn(String user, String password) throws Exception {
        Backend.start();
        SignIn.as(user, password);
        AppDriver app = AppDriver.launch();
        // Settles at most three times while the splash screen is on top. It can return with the
        // splash still showing.
        for (int i = 0; i < 3 && app.top() instanceof SplashActivity; i++) {
            app.settle();
        }
        return app;
    }

    /** A text case of testdoc's that waits in the moderation queue; returns its id. */
    static String queuedCase(String title) throws Exception {
        Backend.start();
        // Only spaces are turned into '+', so titles need no other escaping. Every double quote is
        // stripped from the reply, so a JSON string like "c9" comes back as c9.
        return Backend.ok("POST", "/image?contentType=3&title=" + title.replace(' ', '+') + "&caption=Queued+for+review",
                Backend.token("testdoc", "password1"), null).replace("\"", "");
    }

    /** Whether the stand-in shows the case to everyone (approved). */
    static boolean isPublic(String id) {
        try {
            // A substring check against up to 100 items of the home feed of an account other than
            // the author's. Any failure is rethrown as an AssertionError, so the test fails
            // instead of getting false.
            return Backend.call("GET", "/user/feeds/home?limit=100", "nursekim", "password3").contains(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog fragment shown under the tag by the top activity or one of its fragments. */
    static DialogFragment dialog(FragmentManager fm, String tag) {
        // First checks the manager itself, then searches the child managers of each added fragment
        // depth-first, returning the first DialogFragment under the tag.
        if (fm.findFragmentByTag(tag) instanceof DialogFragment) {
            return (DialogFragment) fm.findFragmentByTag(tag);
        }
        for (Fragment f : fm.getFragments()) {
            DialogFragment d = f.isAdded() ? dialog(f.getChildFragmentManager(), tag) : null;
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void b2_topFeedTabRanksTheMostDiscussedCaseFirst() throws Exception {
        AppDriver app = signedIn("moderator", "moderate1");
        tab(app, "TabBar_TopFeed");
        assertTrue(app.visibleTexts().toString(), shows(app, "Itchy annular rash for two weeks, no fever. Thoughts?", true));
        // At the end of the list the feed asks past its last page and must get nothing more.
        androidx.recyclerview.widget.RecyclerView list = DiscoveryTest.find(app.top().getWindow().getDecorView(),
                androidx.recyclerview.widget.RecyclerView.class, null);
        // Scrolling to the last item makes the feed ask for the page after the last one. An
        // unchanged count shows that the request added no items.
        int count = list.getAdapter().getItemCount();
        list.scrollToPosition(count - 1);
        app.settle();
        assertEquals(count, list.getAdapter().getItemCount());
        // The backend's own ranking must put the same case first, asked for one item from cursor
        // 0.
        String top = Backend.call("GET", "/gourmand/feed/v1/top?cursor=0&limit=1", "moderator", "moderate1");
        assertTrue(top, top.contains("Rash on forearm"));
    }

    @Test
    public void b2_aQuizCaseCardInTheHomeFeedShowsItsImage() throws Exception {
        AppDriver app = DiscoveryTest.signedIn("nursekim@example.com", "password3");
        android.widget.ImageView image = (android.widget.ImageView) CaseTest.inRow(app, "Pigmented lesion", R.id.image);
        assertTrue(Backend.waitFor(() -> image.isShown() && image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
    }

    @Test
    public void b3_triageQueueTabApprovesACase() throws Exception {
        String id = queuedCase("Triage test case");
        AppDriver app = signedIn("moderator", "moderate1");
        tab(app, "TabBar_Triage");
        click(app, "Queue");
        String alert = "testdoc posted \"Triage test case\"";
        assertTrue(app.visibleTexts().toString(), shows(app, alert, true));
        View row = DiscoveryTest.find(app.top().getWindow().getDecorView(), TextView.class, alert);
        // Climbs until the parent is a RecyclerView, so row is the whole alert and its Approve
        // button is found inside this alert only.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // The alert's actions run on press and hold.
        TextView approve = DiscoveryTest.find(row, TextView.class, "Approve");
        // The press and lift are 1500 ms apart in event time, and the backend runs idle 150 times
        // between them to keep the hold going.
        approve.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 150; i++) {
            Backend.idle();
        }
        approve.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        app.settle();
        // Success means the case has reached another account's feed.
        assertTrue(Backend.waitFor(() -> isPublic(id)));
    }

    @Test
    public void b4_queueFromTheHomeMenuApprovesAndRejectsQueuedCases() throws Exception {
        String id = queuedCase("Queue test case");
        String approved = queuedCase("Queue approve case");
        AppDriver app = signedIn("moderator", "moderate1");
        Toolbar bar = DiscoveryTest.find(app.top().getWindow().getDecorView(), Toolbar.class, null);
        // The menu item is matched by the start of its title rather than the whole title.
        Backend.waitFor(() -> titled(bar.getMenu(), "Queue(") != null);
        bar.getMenu().performIdentifierAction(titled(bar.getMenu(), "Queue(").getItemId(), 0);
        app.settle();
        assertEquals(QueueActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "Queue approve case", true));
        // click() picks the first visible Approve in view order. The check below expects that to
        // be the button of the second queued case.
        click(app, "Approve");
        assertTrue(Backend.waitFor(() -> !queued().contains(approved) && isPublic(approved)));
        assertTrue(app.visibleTexts().toString(), shows(app, "Queue test case", true));
        click(app, "Reject");
        // A platform AlertDialog, unlike the androidx one used in CollectionsTest. Item 0 picks
        // the first rejection reason.
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(null, 0, 0);
        Backend.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(Backend.waitFor(() -> !queued().contains(id)));
        String drafts = Backend.call("GET", "/user/drafts", "testdoc", "password1");
        // A rejected case must go back to the author's drafts with the reason recorded.
        assertTrue(drafts, drafts.contains("\"reason 105\""));
    }

    /**
     * Wraps the checked exception like isPublic does, so the queue can be read inside wait
     * conditions.
     */
    static String queued() {
        try {
            return Backend.call("GET", "/admin/images/queued/?limit=100", "moderator", "moderate1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first item whose title starts with the prefix, or null. getTitle() may be null,
     * and String.valueOf then gives "null".
     */
    static android.view.MenuItem titled(Menu menu, String prefix) {
        for (int i = 0; i < menu.size(); i++) {
            if (String.valueOf(menu.getItem(i).getTitle()).startsWith(prefix)) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    @Test
    public void i4_whatsNewShowsOnceAfterSignIn() throws Exception {
        // The manager is one per process; a test's process starts without it.
        java.lang.reflect.Field manager = unnamed.WhatsNewManager.class.getDeclaredField("instance");
        // Setting the static field to null clears whatever an earlier run in the same process left
        // behind.
        manager.setAccessible(true);
        manager.set(null, null);
        AppDriver app = signedIn("nursekim", "password3");
        FragmentManager fm = ((FragmentActivity) app.top()).getSupportFragmentManager();
        assertTrue(Backend.waitFor(() -> dialog(fm, "whatsNewDialog") != null));
        DialogFragment d = dialog(fm, "whatsNewDialog");
        // The dialog's views are searched from its own window, because they are not part of the
        // activity's view tree.
        View root = d.getDialog().getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("Earn CME credits"));
        DiscoveryTest.find(root, TextView.class, "Done").performClick();
        app.settle();
        assertTrue(d.getDialog() == null || !d.getDialog().isShowing());
        // The manager is not reset again, so this launch sees the state left by the first one. The
        // wait is expected to run out without finding the dialog.
        AppDriver again = AppDriver.launch();

        FragmentManager fm2 = ((FragmentActivity) again.top()).getSupportFragmentManager();
        assertTrue(!Backend.waitFor(() -> dialog(fm2, "whatsNewDialog") != null));
    }

    @Test
    public void i5_returningHomeKeepsOneObserverPerValue() throws Exception {
        AppDriver app = signedIn("nursekim", "password3");
        FragmentActivity main = (FragmentActivity) app.top();
        // Takes the loading LiveData from the HomeViewModel scoped to the main screen's
        // HomeFragment, so the same instance can be counted before and after.
        LiveData<Boolean> loading = new ViewModelProvider(StartTest.find(main.getSupportFragmentManager(), HomeFragment.class))
                .get(HomeViewModel.class).getLoading();
        int observers = observerCount(loading);
        app.start(new Intent(main, ProfileSettingsActivity.class), -1);
        // Finishing the settings screen brings the main screen back and makes it run its resume
        // path again.
        app.top().finish();
        app.settle();
        assertEquals(main, app.top());
        assertEquals(observers, observerCount(loading));
    }

    /**
     * Reads LiveData's private mObservers map and returns its size. If that internal field isn't
     * there, this throws NoSuchFieldException.
     */
    private static int observerCount(LiveData<?> data) throws Exception {
        java.lang.reflect.Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        return ((androidx.arch.core.internal.SafeIterableMap<?, ?>) observers.get(data)).size();
    }

    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Each TextView is checked only for its own visibility. A visible TextView inside a hidden
        // group is still listed, which DiscoveryTest.find would skip.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
