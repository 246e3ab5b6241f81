/*
 * Robolectric tests of CME: one starts from launch and opens the CME tab, the others start signed
 * in straight at the screen a hub card opens, built as an explicit or deep-link intent. Course and
 * certificate state is set up or checked through backend endpoints called as a given account. Taps
 * go through tap, which matches only exact, shown text and climbs to the nearest clickable
 * ancestor.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.caltevik.android.ui.screens.cme.cmetracker.CmeTrackerActivity;
import com.caltevik.android.ui.screens.iotw.IOTWOptInActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * CME: the hub tab from the signed-in start; a course, the credit tracker and certificates from the intents the hub's
 * cards build (their route from the start passes through the home feed).
 */
@RunWith(RobolectricTestRunner.class)
public class CmeTest {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /** Signs in and starts a screen as a hub card does. */
    private static AppDriver openFromHub(String user, String password, Intent card) throws Exception {
        // Deep-link intents carry no component, so one is resolved through the package manager; if
        // nothing resolves, it stays null.
        if (card.getComponent() == null) {
            card.setComponent(card.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        return AppDriver.signedInAt(card, user, password);
    }

    private static Intent trackerCard() {
        return new Intent(RuntimeEnvironment.getApplication(), CmeTrackerActivity.class);
    }

    /** Taps the view showing exactly this text (or its nearest clickable parent). */
    private static void tap(AppDriver app, String text) {
        ArrayList<View> found = new ArrayList<>();
        app.top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings and ignores case, so only shown views whose whole
        // text is exactly equal are kept.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text) || !v.isShown());
        assertTrue(text + " not in " + app.visibleTexts(), !found.isEmpty());
        View v = found.get(0);
        // Stops at the window root, so with no clickable ancestor the root is clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void g1_hubTabShowsCoursesAndTracker() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        // A first-run opt-in screen may come up after launch; skipping it reaches the main tabs.
        if (app.top() instanceof IOTWOptInActivity) {
            app.top().findViewById(R.id.skip).performClick();
            app.settle();
        }
        ArrayList<View> tab = new ArrayList<>();
        // The CME tab is found by content description, not shown text, and exactly one must match.
        app.top().getWindow().getDecorView().findViewsWithText(tab, "TabBar_CME", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(app.visibleTexts().toString(), 1, tab.size());
        tab.get(0).performClick();
        app.settle();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Atrial fibrillation basics")));
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains(app.top().getString(R.string.cme_hub_name))));
        tap(app, "Start course");
        // Runs the main looper so the start requested by the tap is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(app.top()).getNextStartedActivity();
        assertNotNull(link);
        assertTrue(link.getDataString(), link.getDataString().startsWith("caltevik://content/"));
    }

    @Test
    public void g2_courseWithWrongThenRightAnswerIsCompleted() throws Exception {
        Backend.start();
        String hub = Backend.call("GET", "/user/userID/content/cmehub", "drsmith", "password2");
        // The greedy leading ".*" makes the last appLink in the reply the one captured; without a
        // match, replaceAll leaves the whole reply unchanged.
        String appLink = hub.replaceAll("(?s).*\"appLink\":\"([^\"]+)\".*", "$1");
        AppDriver app = openFromHub("drsmith@example.com", "password2", new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Atrial fibrillation basics")));
        // This button starts the course and leads to its question.
        app.top().findViewById(R.id.button).performClick();
        app.settle();
        tap(app, "Regular P waves");
        app.settle();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains(app.top().getString(R.string.cme_question_try_again))));
        // After a wrong answer the server must still report the course as not completed.
        String status = Backend.call("GET", "/cme/category1/completed_status", "drsmith", "password2");
        assertTrue(status, status.contains(":false"));
        tap(app, app.top().getString(R.string.cme_question_try_again));
        app.settle();
        tap(app, "Absent P waves with irregular RR intervals");
        app.settle();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains(app.top().getString(R.string.cme_question_continue))));
        // Polls until the completed status turns true after the right answer; any exception fails
        // the test at once.
        assertTrue(Backend.waitFor(() -> {
            try {
                return Backend.call("GET", "/cme/category1/completed_status", "drsmith", "password2").contains(":true");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        tap(app, app.top().getString(R.string.cme_question_continue));
        app.settle();
        assertTrue(app.visibleTexts().toString(), !app.visibleTexts().contains("Not completed"));
    }

    @Test
    public void g3_trackerShowsCreditsForChosenDates() throws Exception {
        AppDriver app = openFromHub("testdoc@example.com", "password1", trackerCard());
        // Waits for the initial credit total before changing the range.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("0.50")));
        tap(app, "From");
        app.settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month numbers are zero-based, so 0 is January.
        picker.updateDate(2026, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen start date must show in the tracker's format, with the total still at 0.50.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Jan 2 2026")));
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("0.50")));
    }

    @Test
    public void g4_earnedCertificateDownloads() throws Exception {
        Backend.start();
        String course = Backend.call("GET", "/user/userID/content/cmehub", "moderator", "moderate1");
        // The greedy leading ".*" picks the id of the last Question slide in the reply.
        String question = course.replaceAll("(?s).*\"_id\":\"([^\"]+)\",\"type\":\"Question\".*", "$1");
        // Answers that question with index 1 through the API, so the moderator has finished the
        // course before the tracker opens.
        Backend.call("POST", "/question?slideID=" + question + "&answerIndex=1", "moderator", "moderate1");
        AppDriver app = openFromHub("moderator@example.com", "moderate1", trackerCard());
        // Scrolls far enough to bring the finished course's row into view.
        app.top().findViewById(R.id.recyclerView).scrollBy(0, 2000);
        app.settle();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Atrial fibrillation basics")));
        tap(app, "Download certificate");
        assertTrue("no PDF opened", Backend.waitFor(() -> shadowOf(app.top()).peekNextStartedActivity() != null));
        Intent view = shadowOf(app.top()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The certificate is read from the cache directory under the name at the end of the viewed
        // URI.
        File pdf = new File(app.top().getCacheDir(), view.getData().getLastPathSegment());
        // ISO-8859-1 maps every byte to one character, so binary PDF content reads without
        // decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF") && text.contains("moderator completed"));
    }
}
