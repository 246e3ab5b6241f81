/*
 * Robolectric tests that start signed in on the home screen and use the real screens to save a
 * case into a collection, then create, edit, reopen, empty and delete a collection. Each step
 * checks the visible text, and also checks the backend's record over HTTP. home() starts the
 * backend and signs in before launching, and that order must hold. The small helpers search the
 * view tree (first, withText), read the backend (find, savedItems), fake a swipe gesture and
 * confirm dialogs.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.caltevik.android.api.content.Collection;
import com.caltevik.android.ui.screens.collections.AddToCollectionActivity;
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Collections (jobs F1-F2), each from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    /**
     * As a JUnit rule this runs around every test method in the class.
     */
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /**
     * Returns capture group 1 of the first match, so the regex needs at least one group. With no
     * match, the assertion fails and shows the whole text. For example, "/collections/(\\w+)\"" on
     * a listing containing /collections/abc" returns abc.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }

    /** The items of testdoc's default collection, as the stand-in holds them. */
    private static String savedItems() throws Exception {
        // One token serves both requests below.
        String token = Backend.token("testdoc@example.com", "password1");
        // Takes the first collection path in the listing, so the result depends on the default
        // collection being listed before any other.
        String id = find("/collections/(\\w+)\"", Backend.ok("GET", "/collections?username=testdoc", token, null));
        return Backend.ok("GET", "/collections/" + id + "/items", token, null);
    }

    /**
     * Depth-first and pre-order, returning the first view with the id whose own visibility is
     * VISIBLE. A hidden match is passed over, but its children are still searched.
     */
    private static View first(View v, int id) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Needs an exact text match, and isShown() also needs every ancestor to be visible.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Drags a finger leftwards across the row, as a user swipes it away. */
    private static void swipeLeft(RecyclerView list, View row) {
        // The gesture starts at 90% of the list width and takes ten moves, 10 ms apart, each 9% of
        // the width further left. The tenth move reaches x = w·(0.9 − 0.9) ≈ 0, and the lift comes
        // at 110 ms.
        long t = SystemClock.uptimeMillis();
        // getTop() is relative to the list, so y is the row's vertical middle in the list's own
        // coordinates, where its touch events are dispatched.
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.09f), y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
    }

    /**
     * Waits for the latest dialog to be showing, then presses its positive button. The cast needs
     * an androidx AlertDialog, and any other dialog type would throw ClassCastException.
     */
    private static void confirm(AppDriver app) throws Exception {
        assertTrue("no dialog", Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** Signs in and starts the app. */
    private static AppDriver home() throws Exception {
        // The backend must be running and the account signed in before launch, so the app opens
        // straight onto the main screen.
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        assertEquals(MainActivity.class, app.top().getClass());
        return app;
    }

    @Test
    public void f1_saveACaseToACollection() throws Exception {
        // The item list is read before saving, so it can be compared with the list after the save.
        AppDriver app = home();
        String before = savedItems();
        // The save button only appears once the feed has rendered a case, so the test waits for it
        // before clicking.
        assertTrue(Backend.waitFor(() -> first(app.top().getWindow().getDecorView(), R.id.saveButton) != null));
        first(app.top().getWindow().getDecorView(), R.id.saveButton).performClick();
        app.settle();
        assertEquals(AddToCollectionActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Saved")));
        // Child 0 is the first laid-out row of the collection picker, which the test expects to be
        // the default collection named in the wait above.
        ViewGroup list = (ViewGroup) first(app.top().getWindow().getDecorView(), android.R.id.list);
        list.getChildAt(0).performClick();
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Case added to Saved")));
        String after = savedItems();
        // Each image path adds one piece to split(), so the piece count grows with the number of
        // saved items. For example, 2 pieces before and 3 after passes.
        assertTrue(after, after.split("/cases/images/").length > before.split("/cases/images/").length);
    }

    @Test
    public void f2_viewAndManageACollection() throws Exception {
        // Unlike f1, this saves the case into a new collection made from the picker.
        AppDriver app = home();
        assertTrue(Backend.waitFor(() -> first(app.top().getWindow().getDecorView(), R.id.saveButton) != null));
        first(app.top().getWindow().getDecorView(), R.id.saveButton).performClick();
        app.settle();
        app.top().findViewById(R.id.create_collection_button).performClick();
        app.settle();
        ((EditText) app.top().findViewById(R.id.title)).setText("Skin reads");
        app.top().findViewById(R.id.button_save).performClick();
        app.settle();
        // The "View" link is looked up by exact, fully shown text once the new collection has been
        // created.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> withText(app.top().getWindow().getDecorView(), "View") != null));
        withText(app.top().getWindow().getDecorView(), "View").performClick();
        app.settle();
        assertEquals(CollectionLandingActivity.class, app.top().getClass());
        // The collection id comes from the intent that opened the landing screen, and it is used
        // later for backend checks, including after the deletion.
        String path = "/collections/" + ((Collection) app.top().getIntent().getParcelableExtra("PARAM_COLLECTION")).getID();
        // "1 case" shows that creating the collection from the picker also put the case in it.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Skin reads") && app.visibleTexts().contains("1 case")));
        shadowOf(app.top()).clickMenuItem(R.id.menu_edit);
        app.settle();
        EditText title = app.top().findViewById(R.id.title);
        title.setText("");
        // An empty title must disable saving.
        assertFalse(app.top().findViewById(R.id.button_save).isEnabled());
        title.setText("Skin rounds");
        ((CheckBox) app.top().findViewById(R.id.public_control)).setChecked(true);
        ((EditText) app.top().findViewById(R.id.description)).setText("Weekly picks");
        app.top().findViewById(R.id.button_save).performClick();
        app.settle();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Weekly picks")));
        // This GET signs in with the email and password rather than a token. It confirms that the
        // edited title and description were stored.
        String stored = Backend.call("GET", path, "testdoc@example.com", "password1");
        assertTrue(stored, stored.contains("\"title\":\"Skin rounds\"") && stored.contains("\"description\":\"Weekly picks\""));
        // The profile's collections tab (the fifth) lists it, and opens it again.
        app.top().onBackPressed();
        app.settle();
        // From here the same collection is reached a second way, through the profile.
        DiscoveryTest.tab(app, "TabBar_Profile");
        RecyclerView profile = (RecyclerView) DiscoveryTest.find(app.top().getWindow().getDecorView(), RecyclerView.class, null);
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> {
            // Each poll scrolls 200 px until the view tagged 4 has been laid out. Once it is
            // there, the scroll is 0 and the condition holds.
            profile.scrollBy(0, profile.findViewWithTag(4) == null ? 200 : 0);
            return profile.findViewWithTag(4) != null;
        }));
        profile.findViewWithTag(4).performClick();
        // The list is scrolled until the edited title is in view, then the title is clicked.
        CaseTest.scrollTo(app, "Skin rounds");
        DiscoveryTest.click(app, "Skin rounds");
        assertEquals(CollectionLandingActivity.class, app.top().getClass());
        RecyclerView list = app.top().findViewById(android.R.id.list);
        // The row at adapter position 2 is the one that gets swiped. It must be attached before
        // its itemView can be used, hence the wait.
        list.scrollToPosition(2);
        assertTrue(Backend.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null));
        swipeLeft(list, list.findViewHolderForAdapterPosition(2).itemView);
        // The swipe asks for confirmation. After confirming, the count must read "0 cases".
        confirm(app);
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("0 cases")));
        shadowOf(app.top()).clickMenuItem(R.id.menu_edit);
        app.settle();
        app.top().findViewById(R.id.button_delete).performClick();
        app.settle();
        // Checks the delete prompt's title through the appcompat alert title view before
        // confirming.
        TextView asked = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Delete this collection?", String.valueOf(asked.getText()));
        confirm(app);
        assertEquals(MainActivity.class, app.top().getClass());
        // After deletion the raw HTTP response must start with the 404 status.
        assertTrue(Backend.http("GET", path, Backend.token("testdoc@example.com", "password1"), null).startsWith("404"));
    }
}
