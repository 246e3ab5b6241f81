/*
 * Drives the app under Robolectric through what a user does with a case, each test starting the
 * backend, signing in and opening a DetailActivity for a case found by title through the search
 * endpoint. Helpers find visible views by exact text, scroll the screen's first RecyclerView until
 * that text appears, then climb from it to the nearest ancestor that holds a wanted view id. Tests
 * that change a case first post one of their own and have the moderator account approve it, then
 * check the outcome by reading the backend's stored JSON as some account. Dialogs and popup menus
 * are driven through Robolectric shadows, always taking the latest one shown.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.caltevik.android.api.content.contentitemv2.Discussion;
import com.caltevik.android.ui.screens.detail.DetailActivity;
import com.caltevik.android.ui.screens.detail.comments.AddCommentActivity;
import com.caltevik.android.ui.screens.detail.followup.FollowUpGalleryActivity;
import com.caltevik.android.ui.screens.detail.zoom.ZoomGalleryActivity;
import com.caltevik.android.ui.screens.flag.ReportActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;
import com.caltevik.android.ui.screens.video.FullscreenVideoActivity;
import com.caltevik.android.ui.widgets.view.ChoiceOptionView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import unnamed.DetailIntentBuilder;

/** A case and what users do with it (jobs B5-B16), each from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {
    /**
     * Wraps every test; what it does around the test is decided by AppDriver.finishRequests.
     */
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /** Signs in, starts the app and opens the case with this title as the home feed's cards do. */
    private static AppDriver openCase(String title) throws Exception {
        // Most tests view cases as this default account, which is also the account the
        // one-argument stored reads as.
        return openCase("testdoc@example.com", "password1", title);
    }

    /**
     * The order matters: the backend runs before signing in, and sign-in is done before launch, so
     * the launched app starts already signed in.
     */
    private static AppDriver openCase(String user, String password, String title) throws Exception {
        Backend.start();
        SignIn.as(user, password);
        AppDriver app = AppDriver.launch();
        // Builds the same intent the home feed's cards build, with "Home" as the source label and
        // 0 as the index, and starts it over the launched screen.
        app.start(new DetailIntentBuilder(app.top(), "Home").buildIntentForId(caseId(title), 0), -1);
        app.settle();
        // Fails here when something other than the detail screen ended up on top.
        assertEquals(DetailActivity.class, app.top().getClass());
        return app;
    }

    private static String caseId(String title) throws Exception {
        // Spaces become '+' for the query string; the first "/cases/images/<word characters>" path
        // in the response gives the id, so "/cases/images/abc123" yields "abc123", and if several
        // cases match, the earliest in the response wins.
        Matcher m = Pattern.compile("/cases/images/(\\w+)").matcher(Backend.ok("GET", "/search/top?type=case&searchTerm="
                + title.replace(' ', '+'), null, null));
        // The title is the failure message, so a case that search does not return is named in the
        // report.
        assertTrue(title, m.find());
        return m.group(1);
    }

    /** The view with this id in the row that shows this text. */
    static View inRow(AppDriver app, String text, int id) throws Exception {
        // The row is whatever ancestor of the text view first contains a view with this id.
        return near(scrollTo(app, text), id);
    }

    private static View near(View v, int id) {
        // findViewById searches a view and its descendants, so the first ancestor for which it
        // succeeds is the nearest one holding the id; if none does, the walk reaches the window
        // root and the cast fails, failing the test.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** The view that shows this text, once the top screen's list has scrolled down to it. */
    static View scrollTo(AppDriver app, String text) throws Exception {
        // Only the first visible RecyclerView in depth-first order is scrolled, so on screens with
        // nested lists the outer one is used.
        View root = app.top().getWindow().getDecorView();
        RecyclerView list = (RecyclerView) find(root, v -> v instanceof RecyclerView);
        // The message lists every visible text, so a missing row shows what was on screen instead.
        assertTrue(text + " " + app.visibleTexts(), Backend.waitFor(() -> {
            // Scrolls down 200 pixels only while the text is not found, so once it shows, later
            // polls leave the list where it is; it never scrolls up, so callers that need earlier
            // rows scroll back to the top first.
            list.scrollBy(0, find(root, shows(text)) == null ? 200 : 0);
            return find(root, shows(text)) != null;
        }));
        // Looked up again because the lambda cannot assign to a local variable.
        return find(root, shows(text));
    }

    private static Predicate<View> shows(String text) {
        // Matches the whole text exactly, not a substring, so "2 comments" does not match "12
        // comments".
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /**
     * Depth-first, pre-order search of the view tree that never returns a hidden view.
     */
    private static View find(View v, Predicate<View> test) {
        // One test covers two cases: a view that is not VISIBLE returns null and its whole subtree
        // is skipped; a visible view that passes is returned itself.
        if (v.getVisibility() != View.VISIBLE || test.test(v)) {
            return v.getVisibility() == View.VISIBLE ? v : null;
        }
        // For a plain View the loop condition is false at once, so leaves fall through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the clock run with the screen drawn, as a device's frames do, until the condition holds. */
    private static boolean drawn(AppDriver app, BooleanSupplier condition) throws Exception {
        // The bitmap is only a target for the draw calls; its 1x1 size keeps each full draw pass
        // cheap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return Backend.waitFor(() -> {
            // Draws the whole window on every poll, so work that runs only while views are drawn
            // keeps moving between checks.
            app.top().getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    private static void dialogButton(int which) {
        // Screens show either AppCompat or framework alert dialogs, so both kinds are handled;
        // which is a DialogInterface.BUTTON_* constant.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
    }

    private static void menuItem(int id) {
        // Calls the popup's click listener directly with the item looked up by id, so the menu
        // never has to be laid out or shown.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b5_openACaseShowsItsDetailsAndComments() throws Exception {
        // The default account opens an existing case that has two comments.
        AppDriver app = openCase("Rash on forearm");
        // The comment count appears only after the case's data has loaded, so the test waits for
        // it before any layout checks.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("2 comments")));
        // The action row's comment count reads on one line.
        TextView count = (TextView) find(app.top().getWindow().getDecorView(), shows("2 comments"));
        // Line counts come from real text measurement, which is why this test uses native
        // graphics.
        assertEquals(1, count.getLineCount());
        String texts = app.visibleTexts().toString();
        assertTrue(texts, texts.contains("drsmith"));
        assertTrue(texts, texts.contains("Itchy annular rash for two weeks, no fever. Thoughts?"));
        // The author's name shows on the bar in a colour of its own, and no other text on the bar (the app's name) takes its room.
        Toolbar bar = app.top().findViewById(R.id.toolbar);
        TextView name = bar.findViewById(R.id.user_name);
        // Assumes the bar's background is a plain ColorDrawable; equal colours would make the name
        // unreadable on the bar.
        assertNotEquals(((ColorDrawable) bar.getBackground()).getColor(), name.getCurrentTextColor());
        // Only TextViews that are direct children of the bar and have been given width count as
        // its own title; the name view is not counted as long as it sits deeper in the bar's
        // layout.
        View title = find(bar, v -> v instanceof TextView && v.getParent() == bar && v.getWidth() > 0);
        // When a title is found, its text becomes the failure message.
        assertTrue(title == null ? "" : ((TextView) title).getText().toString(), title == null);
        // Each comment tab's label fits on one line (text is measured as drawn, hence native graphics).
        RecyclerView list = (RecyclerView) find(app.top().getWindow().getDecorView(), v -> v instanceof RecyclerView);
        // The tab layout exists only once its row has been bound, so the list keeps scrolling by
        // 200 pixels until it is there.
        assertTrue(Backend.waitFor(() -> {
            list.scrollBy(0, 200);
            return app.top().findViewById(R.id.comment_tab_layout) != null;
        }));
        TabLayout tabs = app.top().findViewById(R.id.comment_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's label is the first visible TextView inside that tab's view.
            TextView label = (TextView) find(tabs.getTabAt(i).view, v -> v instanceof TextView);
            assertEquals(label.getText().toString(), 1, label.getLineCount());
        }
    }

    @Test
    public void b9_commentOnACase() throws Exception {
        // drsmith, a dermatologist, on his own case that pages cardiologists: his comment goes under "other specialties".
        AppDriver app = openCase("drsmith", "password2", "Pigmented lesion");
        // Each comment is posted and checked on the server in turn before the next one starts.
        for (String text : new String[] {"Ask about new medications too.", "Check the margins under dermoscopy."}) {
            comment(app, "Pigmented lesion", text);
        }
        // Both comments of the visit are listed without reopening the case.
        ((RecyclerView) find(app.top().getWindow().getDecorView(), v -> v instanceof RecyclerView)).scrollToPosition(0);
        app.settle();
        scrollTo(app, "Ask about new medications too.");
        scrollTo(app, "Check the margins under dermoscopy.");
    }

    @Test
    public void b9_commentWithATooLongImageNumberOnAMultiImageCase() throws Exception {
        // "#2" would link the second image; a number past any index stays plain text.
        AppDriver app = openCase("ECG changes after exercise");
        comment(app, "ECG changes after exercise", "Same as chart #12345678901.");
        // An exact-text match fails if any part of the comment were turned into something else.
        scrollTo(app, "Same as chart #12345678901.");
    }

    /** Posts a comment from the open case's comment button; the stand-in has it. */
    private static void comment(AppDriver app, String title, String text) throws Exception {
        // Only direct children of content_container are checked for the button, and every match is
        // clicked.
        android.view.ViewGroup screen = app.top().findViewById(R.id.content_container);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.comment_button) {
                screen.getChildAt(i).performClick();
            }
        }
        app.settle();
        // Comments are written on their own screen; the test fails here if the button did not open
        // it.
        assertEquals(AddCommentActivity.class, app.top().getClass());
        ((EditText) app.top().findViewById(R.id.comment_input)).setText(text);
        // Posting is the action-bar menu item, so it is clicked through the activity's shadow.
        shadowOf(app.top()).clickMenuItem(R.id.action_post);
        app.settle();
        // After posting, the comment screen closes and the case is back on top.
        assertEquals(DetailActivity.class, app.top().getClass());
        // The case id is looked up again by title and the stored case must hold the new text.
        assertTrue(Backend.ok("GET", "/cases/images/" + caseId(title), null, null).contains(text));
    }

    @Test
    public void b6_zoomIntoACaseImage() throws Exception {
        AppDriver app = openCase("ECG changes after exercise");
        // The image pager is found through the row that shows the case's caption.
        View pager = inRow(app, "Two tracings from the same patient, before and after a stress test.", R.id.pager);
        pager.findViewById(R.id.zoom_target).performClick();
        app.settle();
        assertEquals(ZoomGalleryActivity.class, app.top().getClass());
        ((ViewPager) app.top().findViewById(R.id.image_view)).setCurrentItem(1);
        app.settle();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("After exercise"));
    }

    @Test
    public void b7_linkAFollowUpCase() throws Exception {
        // The case's author opens his own case, the view that offers to ask for a follow-up.
        AppDriver app = openCase("drsmith", "password2", "Rash on forearm");
        inRow(app, "Ask for a follow-up", R.id.see_follow_up).performClick();
        app.settle();
        assertEquals(FollowUpGalleryActivity.class, app.top().getClass());
        RecyclerView grid = (RecyclerView) find(app.top().getWindow().getDecorView(), v -> v instanceof RecyclerView);
        // Waits until the follow-up picker lists exactly one candidate case, then picks it.
        assertTrue(Backend.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        app.settle();
        assertEquals(DetailActivity.class, app.top().getClass());
        // Linking is checked on the server: the first case's stored JSON must hold the id of
        // "Pigmented lesion".
        assertTrue(Backend.ok("GET", "/cases/images/" + caseId("Rash on forearm"), null, null).contains(caseId("Pigmented lesion")));
        scrollTo(app, "Follow-ups");
    }

    @Test
    public void b8_playACaseVideoFullScreen() throws Exception {
        Backend.start();
        // The upload reply is a JSON string holding the new file id, so its quotes are stripped.
        String file = Backend.ok("POST", "/image/upload", Backend.token("testdoc", "password1"), "\"stand-in video\"").replace("\"", "");
        // contentType=4 posts a case whose raw image ids list the uploaded file.
        postCase("testdoc", "password1", "Tremor video", "contentType=4&rawImageIDs=" + file);
        AppDriver app = openCase("Tremor video");
        // Tapping the overlay over the video's row opens the full-screen player.
        inRow(app, "Tremor video text.", R.id.overlay_view).performClick();
        app.settle();
        assertEquals(FullscreenVideoActivity.class, app.top().getClass());
        String uri = app.top().getIntent().getStringExtra("video_uri");
        // The player must be given a URI ending in the uploaded file's id under /video/.
        assertTrue(uri, uri.endsWith("/video/" + file));
        assertTrue(((PlayerView) app.top().findViewById(R.id.player_view)).getPlayer() != null);
    }

    @Test
    public void b10_voteOnAndFlagAComment() throws Exception {
        // The case is posted by one account and commented on by another through the API, so the
        // default viewer votes on someone else's comment.
        String id = postCase("nursekim", "password3", "Chest pain triage");
        String comment = "Get an ECG within ten minutes.";
        // The JSON body is built by concatenation, so the comment text must not hold quotes or
        // backslashes.
        Backend.ok("POST", "/comment?contentType=3&imageType=0&contentID=" + id, Backend.token("drsmith", "password2"), "{\"text\":\"" + comment + "\"}");
        AppDriver app = openCase("Chest pain triage");
        inRow(app, comment, R.id.action_vote).performClick();
        app.settle();
        // Read as the default account, the stored case reports that account's own vote weight,
        // which must be 2 after one tap.
        assertTrue(Backend.waitFor(() -> stored("/cases/images/" + id).contains("\"currentUserVoteWeight\":2")));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Marked helpful (2)"));
        // Flagging runs through the overflow popup, the flag dialog's spam option and then its
        // confirm button, in that order.
        inRow(app, comment, R.id.action_overflow).performClick();
        menuItem(R.id.menu_flag);
        ShadowDialog.getLatestDialog().findViewById(R.id.flag_option_spam).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.settle();
        assertTrue(Backend.waitFor(() -> stored("/cases/images/" + id).contains("\"flagged\":true")));
    }

    /** A moderator deletes a comment and picks its reason: the reason sent is the one the list names. */
    @Test
    public void b10_deleteACommentForAReason() throws Exception {
        String id = postCase("nursekim", "password3", "Wound check");
        String comment = "The patient's name shows on the dressing.";
        Backend.ok("POST", "/comment?contentType=3&imageType=0&contentID=" + id, Backend.token("drsmith", "password2"), "{\"text\":\"" + comment + "\"}");
        // Deleting someone else's comment is done from the moderator account.
        AppDriver app = openCase("moderator", "moderate1", "Wound check");
        inRow(app, comment, R.id.action_overflow).performClick();
        menuItem(R.id.menu_delete);
        // Confirming the delete opens a second dialog listing reasons.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.settle();
        android.widget.ListView reasons = null;
        // The reason list is taken from the last framework AlertDialog that is still showing.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown instanceof android.app.AlertDialog) reasons = ((android.app.AlertDialog) shown).getListView();
        }
        // Position 0 must be labelled "Privacy concern" for the reason check below to mean
        // anything.
        assertEquals("Privacy concern", String.valueOf(reasons.getAdapter().getItem(0)));
        // System.out is swapped for a buffer and stub.log set to "true" so request lines printed
        // during the click land in the buffer; both are restored in finally, and an unset property
        // is cleared again, so later tests see the previous state.
        java.io.ByteArrayOutputStream requests = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        String log = System.getProperty("stub.log");
        System.setOut(new java.io.PrintStream(requests, true));
        System.setProperty("stub.log", "true");
        try {
            // Clicks position 0 with no view and id 0, which only the list's item click listener
            // sees.
            reasons.performItemClick(null, 0, 0);
            app.settle();
            assertTrue(Backend.waitFor(() -> requests.toString().contains("DELETE /comment")));
        } finally {
            System.setOut(out);
            if (log == null) System.clearProperty("stub.log"); else System.setProperty("stub.log", log);
        }
        // The reason sent with the delete must be the privacy constant, so the list's first label
        // and the value sent agree.
        assertTrue(requests.toString(), requests.toString().contains("deleteType=" + com.caltevik.android.api.content.Comment.FLAG_PRIVACY));
    }

    @Test
    public void b11_voteOnACasesCategories() throws Exception {
        String id = postCase("testdoc", "password1", "Palpitations at rest");
        AppDriver app = openCase("Palpitations at rest");
        // The categorize action first asks for confirmation, and accepting it opens the voting
        // drawer at the end edge.
        shadowOf(app.top()).clickMenuItem(R.id.action_categorize);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.settle();
        DrawerLayout drawer = app.top().findViewById(R.id.drawer_layout);
        View votes = app.top().findViewById(R.id.drawer_content);
        // The drawer opens over animated frames, so the window is drawn on each poll until it is
        // open and "Heart" is showing.
        assertTrue(drawn(app, () -> drawer.isDrawerOpen(GravityCompat.END) && find(votes, shows("Heart")) != null));
        // Upvotes the category whose row shows "Heart".
        near(find(votes, shows("Heart")), R.id.upvote).performClick();
        // Back closes the drawer, after which the vote must reach the server.
        app.top().onBackPressed();
        // The stored case must name category id ic1 once the vote is in.
        assertTrue(drawn(app, () -> stored("/cases/images/" + id).contains("\"category\":{\"id\":\"ic1\"}")));
        shadowOf(app.top()).clickMenuItem(R.id.action_categorize);
        View voted = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Reopening categorize must now show the voted category in the dialog.
        assertTrue(drawn(app, () -> find(voted, shows("Heart")) != null));
    }

    @Test
    public void b12_answerACaseQuiz() throws Exception {
        // A third account answers the quiz, and the stored answer is read as that same account.
        AppDriver app = openCase("nursekim", "password3", "Pigmented lesion");
        View option = scrollTo(app, "Melanoma");
        // The tap target is the enclosing ChoiceOptionView, not the label inside it.
        while (!(option instanceof ChoiceOptionView)) {
            option = (View) option.getParent();
        }
        View tapped = option;
        String url = "/cases/images/" + caseId("Pigmented lesion");
        // Taps before the quiz is set up (half a second after the case loads) do nothing.
        assertTrue(Backend.waitFor(() -> {
            tapped.performClick();
            return stored("nursekim", "password3", url).contains("\"text\":\"Melanoma\",\"isAnswer\":true,\"isSelected\":true");
        }));
        app.settle();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("See answer details"));
    }

    @Test
    public void b13_followAndUnfollowAUser() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        // The leaderboard's see-all opens the list of users with follow buttons.
        app.top().findViewById(R.id.leaderboard_see_all).performClick();
        app.settle();
        View row = scrollTo(app, "nursekim");
        // Climbs to the RecyclerView's direct child, which is the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View follow = find(row, shows("Follow"));
        // The "Follow" label itself may not be clickable, so this climbs to the ancestor that
        // holds the click listener.
        while (!follow.hasOnClickListeners()) {
            follow = (View) follow.getParent();
        }
        follow.performClick();
        app.settle();
        assertTrue(Backend.waitFor(() -> stored("/user/following/follows").contains("\"username\":\"nursekim\"")));
        // The label must change to "Following" after the server took the follow.
        assertTrue(find(row, shows("Following")) != null);
        // A second tap on the same view unfollows.
        follow.performClick();
        app.settle();
        assertTrue(Backend.waitFor(() -> !stored("/user/following/follows").contains("\"username\":\"nursekim\"")));
        // A case's author: the avatar opens his profile, whose action bar follows him.
        app.start(new DetailIntentBuilder(app.top(), "Home").buildIntentForId(caseId("Rash on forearm"), 0), -1);
        app.settle();
        // The avatar is the one in the row of the case's caption, so it belongs to the case's
        // author.
        inRow(app, "Itchy annular rash for two weeks, no fever. Thoughts?", R.id.avatar).performClick();
        app.settle();
        assertEquals(ProfileActivity.class, app.top().getClass());
        scrollTo(app, "Follow").performClick();
        assertTrue(Backend.waitFor(() -> stored("/user/following/follows").contains("\"username\":\"drsmith\"")));
    }

    @Test
    public void b14_shareACase() throws Exception {
        AppDriver app = openCase("Rash on forearm");
        // Registers an SMS compose activity labelled "Messages" that accepts ACTION_SENDTO with
        // the sms scheme, so the share sheet has that option to list.
        ComponentName sms = new ComponentName("org.example.sms", "org.example.sms.Compose");
        shadowOf(app.top().getPackageManager()).addActivityIfNotPresent(sms).nonLocalizedLabel = "Messages";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("sms");
        shadowOf(app.top().getPackageManager()).addIntentFilterForActivity(sms, filter);
        inRow(app, "Itchy annular rash for two weeks, no fever. Thoughts?", R.id.shareButton).performClick();
        // The sheet is a dialog fragment, shown once its transaction runs: look at the latest dialog each time.
        assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shows("Messages")) != null));
        View option = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shows("Messages"));
        // Climbs from the label to the row that holds the click listener.
        while (!option.hasOnClickListeners()) {
            option = (View) option.getParent();
        }
        option.performClick();
        // The chosen share target is started as an activity, whose sms_body extra is read next.
        assertTrue(Backend.waitFor(() -> shadowOf(app.top()).peekNextStartedActivity() != null));
        String text = shadowOf(app.top()).getNextStartedActivity().getStringExtra("sms_body");
        // The text must begin with the fixed prefix, the case title and the app's link to it.
        assertTrue(text, text.startsWith("Have a look at this case: Rash on forearm http://localhost:8765/"));
    }

    @Test
    public void b15_reportACase() throws Exception {
        String id = postCase("drsmith", "password2", "Nail fold capillaries");
        AppDriver app = openCase("Nail fold capillaries");
        // Reporting is its own screen, opened from the case's menu.
        shadowOf(app.top()).clickMenuItem(R.id.action_flag);
        app.settle();
        assertEquals(ReportActivity.class, app.top().getClass());
        // The first step is passed with menu_done before the report text field is filled in.
        shadowOf(app.top()).clickMenuItem(R.id.menu_done);
        app.settle();
        ((EditText) app.top().findViewById(R.id.report_text)).setText("The patient's name shows in the corner.");
        shadowOf(app.top()).clickMenuItem(R.id.menu_submit);
        // Submitting asks for confirmation; accepting it closes the report and returns to the
        // case.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.settle();
        assertEquals(DetailActivity.class, app.top().getClass());
        // The stored case must hold the report text.
        assertTrue(stored("/cases/images/" + id).contains("The patient's name shows in the corner."));
    }

    @Test
    public void b16_deleteAPostedCase() throws Exception {
        // The posted case's caption becomes "Duplicate upload text.", the row used to reach its
        // overflow link.
        String id = postCase("testdoc", "password1", "Duplicate upload");
        AppDriver app = openCase("Duplicate upload");
        inRow(app, "Duplicate upload text.", R.id.overflowLink).performClick();
        // The overflow opens a dialog whose delete option then asks for confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.settle();
        // Deleting the only open case returns to the main screen.
        assertEquals(MainActivity.class, app.top().getClass());
        // Backend.http returns the status first, so a reply starting with "404" means the case is
        // gone.
        assertTrue(Backend.http("GET", "/cases/images/" + id, Backend.token("testdoc", "password1"), null).startsWith("404"));
    }

    /** Deleting a case closes its own screen only: another case open below it stays. */
    @Test
    public void b16_deletingACaseLeavesOtherCasesOpen() throws Exception {
        String id = postCase("testdoc", "password1", "Second upload");
        AppDriver app = openCase("Rash on forearm");
        // The new case opens on top of an existing one, so two detail screens are stacked.
        app.start(new DetailIntentBuilder(app.top(), "Home").buildIntentForId(id, 0), -1);
        app.settle();
        inRow(app, "Second upload text.", R.id.overflowLink).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.settle();
        // Only the deleted case's screen closes; the one below comes back on top and is not
        // finishing.
        assertEquals(DetailActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), !app.top().isFinishing() && app.visibleTexts().contains("Itchy annular rash for two weeks, no fever. Thoughts?"));
    }

    @Test
    public void b16_unflagACase() throws Exception {
        String id = postCase("drsmith", "password2", "Scalp plaque");
        // The default account flags the case through the API first, which is what makes the unflag
        // action appear for it.
        Backend.ok("POST", "/flag?imageID=" + id + "&imageType=0&flagType=0", Backend.token("testdoc", "password1"), null);
        AppDriver app = openCase("Scalp plaque");
        shadowOf(app.top()).clickMenuItem(R.id.action_unflag);
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm dialog must show both its title and its question.
        assertTrue(find(asked, shows("Unflag case")) != null && find(asked, shows("Take your flag off this case?")) != null);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.settle();
        // The stored case must report it is no longer flagged after confirming.
        assertTrue(Backend.waitFor(() -> stored("/cases/images/" + id).contains("\"flaggedImage\":false")));
    }

    @Test
    public void b17_aDiscussionParcelsAndHashesLikeItsEquals() {
        // Built with an empty list and null fields so nulls also pass through the parcel.
        Discussion discussion = new Discussion("d1", 2, new java.util.ArrayList<>(), true, 3, null, "open", null);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // writeParcelable records the class before the fields, so readParcelable can rebuild the
        // same type.
        parcel.writeParcelable(discussion, 0);
        // Rewinds to the start, or reading would begin after the written data.
        parcel.setDataPosition(0);
        Object back = parcel.readParcelable(Discussion.class.getClassLoader());
        // The rebuilt object must equal the original and hash the same, as equals and hashCode
        // require.
        assertEquals(discussion, back);
        assertEquals(discussion.hashCode(), back.hashCode());
        assertEquals(discussion.getID(), ((Discussion) back).getID());
    }

    /** A text case the user posts and a moderator approves: tests that change a case use one of their own. */
    private static String postCase(String user, String password, String title) throws Exception {
        // contentType=3 makes a text case, unlike the video case posted by b8.
        return postCase(user, password, title, "contentType=3");
    }

    private static String postCase(String user, String password, String title, String query) throws Exception {
        Backend.start();
        // Title and caption go in the query with spaces as '+', and the caption adds " text.", so
        // "Tremor video" shows the caption "Tremor video text.", which is how tests find the row.
        String id = Backend.ok("POST", "/image?" + query + "&title=" + title.replace(' ', '+') + "&caption=" + title.replace(' ', '+')
                + "+text.", Backend.token(user, password), null).replace("\"", "");
        // Approval by the moderator account is needed before openCase can find the case by its
        // title.
        Backend.call("POST", "/admin/images/queue-action/" + id + "?action=approve", "moderator", "moderate1");
        return id;
    }

    private static String stored(String path) {
        // Reads as the default account, which decides per-user fields such as the current user's
        // vote weight.
        return stored("testdoc@example.com", "password1", path);
    }

    /**
     * Wraps IOException in AssertionError so it can be called inside the BooleanSupplier lambdas
     * given to Backend.waitFor, which cannot throw checked exceptions.
     */
    private static String stored(String user, String password, String path) {
        try {
            return Backend.call("GET", path, user, password);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
