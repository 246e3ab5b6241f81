/*
 * Robolectric tests of discovery: search, categories, a category feed, the paging feed, expertise
 * search, the leaderboard and notifications. Each test signs in and launches the app, or starts a
 * screen from an intent, then checks visible text. Some tests also prepare data or check it
 * through Backend first. The static helpers (signedIn, tab, menu, click, shows, find) are also
 * called from CollectionsTest and FeedTest. Most helpers call app.settle() after acting, so the
 * next check sees the resulting screen.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.caltevik.android.ui.screens.leaderboard.LeaderboardActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;
import com.caltevik.android.ui.screens.search.SearchActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Discovery jobs: search, categories, category and paging feeds, expertise search, leaderboard, notifications. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * As a JUnit rule this runs around every test method in the class.
     */
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /**
     * The default account for tests that don't name one.
     */
    static AppDriver signedIn() throws Exception {
        return signedIn("drsmith@example.com", "password2");
    }

    /**
     * The backend starts and the sign-in happens before launch. If the opt-in screen opens first,
     * it is skipped so that every caller begins past it.
     */
    static AppDriver signedIn(String user, String password) throws Exception {
        Backend.start();
        SignIn.as(user, password);
        AppDriver app = AppDriver.launch();
        if (app.top() instanceof com.caltevik.android.ui.screens.iotw.IOTWOptInActivity) {
            click(app, "Skip");
        }
        return app;
    }

    /** Clicks a bottom-bar tab by its content description. */
    static void tab(AppDriver app, String name) throws Exception {
        // findViewById returns null when the top activity has no tab bar. The assertion then
        // reports the activity and its texts.
        ViewGroup bar = app.top().findViewById(R.id.tab_bar);
        assertTrue(app.top() + " " + app.visibleTexts(), bar != null);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The content description must equal the name exactly. A null description never
            // matches.
            if (name.contentEquals(bar.getChildAt(i).getContentDescription())) {
                bar.getChildAt(i).performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Picks an item of the top activity's action-bar menu. */
    static void menu(AppDriver app, int id) throws Exception {
        // Uses the first visible Toolbar in the window, and asserts that the item exists and is
        // visible before it runs the item's action.
        Toolbar bar = find(app.top().getWindow().getDecorView(), Toolbar.class, null);
        assertTrue(app.top() + " " + app.visibleTexts(), bar != null);
        Menu menu = bar.getMenu();
        assertTrue("no menu item " + id, menu.findItem(id) != null && menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        app.settle();
    }

    /** Clicks the view showing the text (or the nearest clickable view holding it). */
    static void click(AppDriver app, String text) throws Exception {
        // The wait's result is not checked here. The assertion below fails with a clearer message
        // if the text never shows.
        Backend.waitFor(() -> find(app.top().getWindow().getDecorView(), TextView.class, text) != null);
        View v = find(app.top().getWindow().getDecorView(), TextView.class, text);
        assertTrue(text + " not in " + app.visibleTexts(), v != null);
        // Climbs to the nearest clickable ancestor. If none is clickable, the topmost View
        // ancestor is clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    /** Waits (the backend answering) until the top activity shows the text, or no longer shows it. */
    static boolean shows(AppDriver app, String text, boolean shown) throws Exception {
        // With shown set to false, this waits for the text to disappear instead.
        return Backend.waitFor(() -> app.visibleTexts().contains(text) == shown);
    }

    /**
     * Pre-order and depth-first. A view that isn't VISIBLE ends the search of its whole subtree. A
     * text match casts to TextView, so a non-null text only suits TextView types. A null text
     * accepts the first view of the type.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void c1_searchFindsCasesAndSaysWhenNothingMatches() throws Exception {
        AppDriver app = signedIn();
        // Starts the search screen directly from an ACTION_SEARCH intent carrying the query,
        // rather than typing into a search box.
        app.start(new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, "rash"), -1);
        app.settle();
        assertTrue(app.visibleTexts().toString(), shows(app, "Rash on forearm", true));
        // A second query with no match must clear the earlier result and show the empty message.
        app.start(new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, "xylophone"), -1);
        app.settle();
        assertTrue(app.visibleTexts().toString(), shows(app, "Rash on forearm", false));
        assertTrue(app.visibleTexts().toString(), shows(app, "No results.", true));
    }

    @Test
    public void c2_categoriesFromTheHomeMenuListTheImageCategories() throws Exception {
        AppDriver app = signedIn();
        Toolbar bar = find(app.top().getWindow().getDecorView(), Toolbar.class, null);
        // The item with this id is checked by title before it is used to open the categories.
        assertEquals("Categories", String.valueOf(bar.getMenu().findItem(R.id.menu_login).getTitle()));
        menu(app, R.id.menu_login);
        assertEquals(com.caltevik.android.ui.screens.categories.CategoriesActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "Skin", true));
        click(app, "Top");
        assertTrue(app.visibleTexts().toString(), shows(app, "Organ system", true));
    }

    @Test
    public void c3_aCategoryOpensTheCasesVotedIntoIt() throws Exception {
        // The backend must be running before direct calls. signedIn below starts it again.
        Backend.start();
        // testdoc's image set (the one case of group g1) voted into Skin too.
        String set = Backend.call("GET", "/user/feeds/group/g1", "testdoc", "password1").replaceAll("(?s).*?\"_id\":\"(c\\d+)\".*", "$1");
        Backend.ok("POST", "/category/vote?imageID=" + set + "&votes=ic2=1", Backend.token("drsmith", "password2"), null);
        AppDriver app = signedIn();
        menu(app, R.id.menu_login);
        click(app, "Skin");
        assertEquals(com.caltevik.android.ui.screens.categories.CategoryFeedActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "Itchy annular rash for two weeks, no fever. Thoughts?", true));
        androidx.recyclerview.widget.RecyclerView list = find(app.top().getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class, null);
        // The last item is scrolled into view so that its row is laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The multi-image card shows the case's image.
        String caption = "Two tracings from the same patient, before and after a stress test.";
        assertTrue(Backend.waitFor(() -> find(list, TextView.class, caption) != null));
        View row = find(list, TextView.class, caption);
        // Climbs until the parent is the list itself, so row is the item view and R.id.image is
        // looked up only inside that case's card.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        android.widget.ImageView image = row.findViewById(R.id.image);
        // Passes once the image is shown and holds a decoded bitmap, that is, once it has loaded.
        assertTrue(Backend.waitFor(() -> image.isShown() && image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
    }

    @Test
    public void c4_thePagingRowOfTheCategoriesListsCasesPagingMySpecialty() throws Exception {
        AppDriver app = signedIn("testdoc@example.com", "password1");
        menu(app, R.id.menu_login);
        // Exact text, so the label's count must be 1 for the account's data.
        click(app, "Browse 1 case from specialists");
        assertEquals(com.caltevik.android.ui.screens.categories.PagingCasesActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "Pigmented lesion", true));
        // The paging list must show the first case and leave out the second.
        assertTrue(app.visibleTexts().toString(), shows(app, "Rash on forearm", false));
        // The header row above the cases claims neither an empty nor a failed list.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Cases paging your specialty"));
        click(app, "About paging");
        // Reads the message of the latest platform alert dialog through its shadow.
        String about = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(about, about.contains("cases paging your specialty are listed here"));
    }

    @Test
    public void c5_anAreaOfExpertiseOnTheProfileFindsItsExperts() throws Exception {
        AppDriver app = signedIn();
        tab(app, "TabBar_Profile");
        // The expected text ends in a zero-width space, which every exact match below has to
        // include.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Melanoma\u200b")));
        // A tap on the area of expertise: its clickable span.
        TextView expertise = find(app.top().getWindow().getDecorView(), TextView.class, "Melanoma\u200b");
        ((android.text.Spanned) expertise.getText()).getSpans(0, 1, unnamed.SelectableSpan.class)[0].onClick(expertise);
        app.settle();
        assertEquals(com.caltevik.android.ui.screens.expertise.ExpertSearchActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "drsmith", true));
        assertTrue(app.visibleTexts().toString(), shows(app, "Pigmented lesion", true));
    }

    @Test
    public void c6_seeAllOnTheLeaderboardCardListsTopContributors() throws Exception {
        AppDriver app = signedIn();
        // This view is null if the home screen shows no leaderboard card, and the assertion
        // catches that.
        View seeAll = app.top().findViewById(R.id.leaderboard_see_all);
        assertTrue(app.visibleTexts().toString(), seeAll != null);
        seeAll.performClick();
        app.settle();
        assertEquals(LeaderboardActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "drsmith", true));
        // A row opens that user's profile, with her uploads: a text case among them.
        CaseTest.scrollTo(app, "nursekim");
        click(app, "nursekim");
        assertEquals(ProfileActivity.class, app.top().getClass());
        CaseTest.scrollTo(app, "Night shift question");
    }

    @Test
    public void c7_notificationsTabShowsWhatOthersDid() throws Exception {
        Backend.start();
        // Another account follows the default account before sign-in, so the notification exists
        // when the tab opens.
        Backend.ok("POST", "/user/follow", Backend.token("moderator", "moderate1"), "{\"userIDs\":[\"drsmith\"]}");
        AppDriver app = signedIn();
        tab(app, "TabBar_Activity");
        assertTrue(app.visibleTexts().toString(), shows(app, "moderator started following you", true));
    }
}
