/*
 * Robolectric tests of the upload flows: a case with images, an image drag, a paging case, an
 * image drawing, a draft discard and a consent form. Most tests sign in through home and open an
 * upload screen from the main button (openUpload) or from a server-side draft (openDraft). They
 * drive the screens by finding views by text or type, tapping, and settling. They check results
 * through toasts, screen texts, and backend queries. Device images come from DeviceImages, a
 * content provider registered under the MediaStore authority. It is backed by a PNG that
 * deviceImage writes to the cache directory, with storage read permission granted.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import org.robolectric.annotation.GraphicsMode;
import android.net.Uri;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.screens.upload.UploadActivity;
import com.caltevik.android.ui.screens.upload.annotation.edit.ImageEditActivity;
import com.caltevik.android.ui.widgets.view.DrawingOverlayView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.test.platform.app.InstrumentationRegistry;
import unnamed.GalleryImageAdapter;
import unnamed.ImageDragListener;
import unnamed.ImageTouchCallback;

/** Uploads: a case with images, drafts, paging cases, image edits, consent (jobs E1-E5), each from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /** The device's media store, holding the one image the test wrote. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Set by deviceImage before the provider is registered. query reads it on every call.
         */
        static File image;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            cursor.addRow(new Object[] {image.getAbsolutePath(), "Camera"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // getType answers image/png for any uri. insert, delete and update change nothing and
            // report null or 0.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs in and starts the app on its home screen. */
    private static AppDriver home() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        // The home screen may need several settles before it is on top, so settleOn is used rather
        // than a single assertion.
        settleOn(app, MainActivity.class);
        return app;
    }

    /** Opens the home screen's upload menu and taps the button, past the community guidelines. */
    private static AppDriver openUpload(int button) throws Exception {
        AppDriver app = home();
        // The main button opens the upload menu. button then chooses which kind of upload starts,
        // for example R.id.case_button or R.id.page_button.
        app.top().findViewById(R.id.main_button).performClick();
        app.top().findViewById(button).performClick();
        app.settle();
        return pastGuidelines(app);
    }

    private static AppDriver pastGuidelines(AppDriver app) throws Exception {
        // The guidelines screen is passed with its Next menu item. The upload screen must then be
        // on top.
        shadowOf(app.top()).clickMenuItem(R.id.action_next);
        app.settle();
        assertEquals(UploadActivity.class, app.top().getClass());
        return app;
    }

    /** Settles until this screen is on top. */
    private static void settleOn(AppDriver app, Class<?> screen) throws Exception {
        // Settles at most five times and stops early once screen is on top. A failure prints the
        // visible texts.
        for (int i = 0; i < 5 && app.top().getClass() != screen; i++) {
            app.settle();
        }
        assertEquals(app.visibleTexts().toString(), screen, app.top().getClass());
    }

    /** Writes a small PNG into the device's media store and lets the app read it. */
    private static void deviceImage() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DeviceImages.image = new File(context.getCacheDir(), "case-image.png");
        // The 64 by 48 image is filled with rgb(200, 80, 60), the colour drawnOn later treats as
        // undrawn.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 60));
        try (FileOutputStream out = new FileOutputStream(DeviceImages.image)) {
            // PNG is lossless, so the quality value 100 has no effect on the written file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under MediaStore.AUTHORITY sends the app's media queries to DeviceImages.
        // The granted permission lets the gallery read them.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The last visible view showing this text or hint. */
    private static View find(View view, String text) {
        View found = null;
        // A view matches on its text or its hint. A missing hint becomes the string "null" through
        // String.valueOf.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint())))) {
            found = view;
        }
        // Only visible views are searched, so hidden subtrees are skipped. A later match
        // overwrites found, so the last match in depth-first order wins.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), text);
            found = child != null ? child : found;
        }
        return found;
    }

    private static View find(AppDriver app, String text) {
        View view = find(app.top().getWindow().getDecorView(), text);
        // A missing view fails here and lists the visible texts, rather than throwing a
        // NullPointerException later.
        assertTrue(text + " in " + app.visibleTexts(), view != null);
        return view;
    }

    /** Taps the view showing the text, or the row holding it. */
    private static void tap(AppDriver app, String text) throws Exception {
        View view = find(app, text);
        // The climb goes up the parents until one has a click listener. It stops at the root,
        // whose parent is not a View. For example, a label inside a clickable row taps the row.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    /** Opens the upload's gallery and picks the device's image there. */
    private static void pickImage(AppDriver app) throws Exception {
        app.top().findViewById(R.id.annotation1).performClick();
        app.settle();
        RecyclerView grid = app.top().findViewById(android.R.id.list);
        // The gallery grid fills asynchronously. Its first cell is the provider's only image.
        assertTrue(Backend.waitFor(() -> grid.getChildCount() > 0));
        grid.getChildAt(0).performClick();
        app.settle();
    }

    /** Picks the device's image in the upload's gallery and comes back to the case page. */
    private static void addImage(AppDriver app, String count) throws Exception {
        pickImage(app);
        shadowOf(app.top()).clickMenuItem(R.id.next);
        app.settle();
        // count is the exact progress label expected, for example "(1/5)" after the first image or
        // "(2/5)" when a draft already holds one.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(count));
    }

    /** Picks the first category offered for the case. */
    private static void addCategory(AppDriver app) throws Exception {
        tap(app, "Categorize this case");
        List<Fragment> pages = ((UploadActivity) app.top()).getSupportFragmentManager().getFragments();
        // The category page is taken as the last fragment added to the upload activity's manager.
        RecyclerView list = pages.get(pages.size() - 1).requireView().findViewById(R.id.container);
        // The list must hold more than one child before rows are scanned.
        assertTrue(Backend.waitFor(() -> list.getChildCount() > 1));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows with a checkbox are categories. The first such row is clicked, and
            // menuButton confirms the choice.
            if (list.getChildAt(i).findViewById(R.id.checkbox) != null) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        app.settle();
        shadowOf(app.top()).clickMenuItem(R.id.menuButton);
        app.settle();
    }

    @Test
    public void e1_uploadACaseWithOneImage() throws Exception {
        deviceImage();
        AppDriver app = openUpload(R.id.case_button);
        addImage(app, "(1/5)");
        RecyclerView row = app.top().findViewById(R.id.selection_tabs);
        // After one image, the selection row must be shown and hold exactly one tab.
        assertTrue(row.isShown() && row.getChildCount() == 1);
        addCategory(app);
        ((TextView) find(app, "Title")).setText("Healing scar after excision");
        ((TextView) find(app, "Description")).setText("Scar");
        // Upload is enabled once image, category, title and description are all set. The refusal
        // test below leaves out the image and category.
        assertTrue(find(app, "Upload").isEnabled());
        tap(app, "Upload");
        // Any toast is waited for first, so the next line reads a settled value.
        assertTrue(Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Your case was uploaded.", ShadowToast.getTextOfLatestToast());
        String queued = Backend.call("GET", "/image/search?imageType=4", "testdoc@example.com", "password1");
        // The title and caption must sit next to each other, in this order, in the JSON returned
        // for the account's cases.
        assertTrue(queued, queued.contains("\"title\":\"Healing scar after excision\",\"caption\":\"Scar\""));
    }

    @Test
    public void e1_uploadWithoutImageOrCategoryIsRefused() throws Exception {
        AppDriver app = openUpload(R.id.case_button);
        ((TextView) find(app, "Title")).setText("Nothing to see");
        ((TextView) find(app, "Description")).setText("Empty");
        assertFalse(find(app, "Upload").isEnabled());
    }

    /** Dragging the chosen image from the first slot to the third renumbers every slot it passed. */
    @Test
    public void e1_dragAnImageToTheThirdSlot() throws Exception {
        deviceImage();
        AppDriver app = openUpload(R.id.case_button);
        pickImage(app);
        RecyclerView row = app.top().findViewById(R.id.galleryImageRow);
        // The drag is driven through the ItemTouchHelper callback itself, without touch events.
        // The row's adapter must implement ImageDragListener for the cast.
        ImageTouchCallback drag = new ImageTouchCallback((ImageDragListener) row.getAdapter());
        RecyclerView.ViewHolder image = row.findViewHolderForAdapterPosition(0);
        drag.onSelectedChanged(image, ItemTouchHelper.ACTION_STATE_DRAG);
        // The image moves one slot at a time, 0 to 1 and then 1 to 2. Each onMove must report
        // true, and the dragged holder stays the same object.
        for (int slot = 1; slot <= 2; slot++) {
            assertTrue(drag.onMove(row, image, row.findViewHolderForAdapterPosition(slot)));
            app.settle();
        }
        drag.clearView(row, image);
        app.settle();
        // Slots must read 1, 2, 3 in order, and only slot 2 may hold an image. For example, slot 0
        // reads "1" and is empty.
        for (int slot = 0; slot < 3; slot++) {
            GalleryImageAdapter.ImageViewHolder cell = (GalleryImageAdapter.ImageViewHolder) row.findViewHolderForAdapterPosition(slot);
            assertEquals(String.valueOf(slot + 1), ((TextView) findView(cell.itemView, TextView.class)).getText().toString());
            assertEquals(slot == 2, cell.getViewModel().getImage().getValue() != null);
        }
    }

    @Test
    public void e3_uploadAPagingCase() throws Exception {
        deviceImage();
        AppDriver app = openUpload(R.id.page_button);
        // The paging groups load from the backend. An empty result would show "No results.".
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Physician")));
        assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("No results."));
        tap(app, "Physician");
        tap(app, "Cardiologists");
        shadowOf(app.top()).clickMenuItem(R.id.menuNext);
        app.settle();
        addImage(app, "(1/5)");
        addCategory(app);
        ((TextView) find(app, "Description")).setText("Irregular rhythm after exercise");
        tap(app, "Upload");
        assertTrue(Backend.waitFor(() -> "Your case was uploaded.".equals(ShadowToast.getTextOfLatestToast())));
        String queued = Backend.call("GET", "/image/search?imageType=4", "testdoc@example.com", "password1");
        // The paging target is checked as the exact array text, so the only paging request must be
        // "cardiology".
        assertTrue(queued, queued.contains("Irregular rhythm after exercise") && queued.contains("\"pagingRequests\":[\"cardiology\"]"));
    }

    @Test
    public void e5_signAConsentForm() throws Exception {
        AppDriver app = openUpload(R.id.case_button);
        tap(app, "Patient consent");
        tap(app, "USA");
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Patient name")));
        ((TextView) app.top().findViewById(R.id.physician_name_input)).setText("Test Doctor");
        ((TextView) app.top().findViewById(R.id.physician_address_input)).setText("1 Main Street");
        ((TextView) app.top().findViewById(R.id.patient_name_input)).setText("Jane Roe");
        // The identity button is clicked before Next so the form can move on.
        app.top().findViewById(R.id.patient_identity_button).performClick();
        shadowOf(app.top()).clickMenuItem(R.id.action_consent_next);
        app.settle();
        shadowOf(app.top()).clickMenuItem(R.id.action_consent_agree);
        app.settle();
        View pad = findView(app.top().getWindow().getDecorView(), DrawingOverlayView.class);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2. So the stroke goes to (20,
            // 40), then (80, 60), then ends at (50, 50).
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 30, 40 + action * 10, 0));
        }
        shadowOf(app.top()).clickMenuItem(R.id.action_consent_next);
        // The started activity carries the mail intent in EXTRA_INTENT, as a chooser does. peek
        // leaves it queued.
        Intent email = shadowOf(app.top()).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("testdoc@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT), email.getStringExtra(Intent.EXTRA_SUBJECT).contains("Jane Roe"));
        // Back from the mail app: the wizard confirms the e-mail and closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.top());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.top());
        // onPostResume is protected in Activity and not called by callActivityOnResume, so it is
        // invoked by reflection.
        java.lang.reflect.Method postResume = Activity.class.getDeclaredMethod("onPostResume");
        postResume.setAccessible(true);
        postResume.invoke(app.top());
        app.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settleOn(app, UploadActivity.class);
    }

    private static View findView(View view, Class<?> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match, or null.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void e2_drawOnACaseImage() throws Exception {
        deviceImage();
        Backend.start();
        AppDriver app = openDraft(draft(Backend.token("testdoc@example.com", "password1")));
        // The draft already holds one image, so adding another makes the count "(2/5)".
        addImage(app, "(2/5)");
        RecyclerView row = app.top().findViewById(R.id.selection_tabs);
        // Scrolling binds the second tab's views. Its edit control is then found by content
        // description.
        row.scrollToPosition(1);
        app.settle();
        ArrayList<View> edit = new ArrayList<>();
        row.findViewsWithText(edit, "Next", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        edit.get(0).performClick();
        settleOn(app, ImageEditActivity.class);
        View pad = findView(app.top().getWindow().getDecorView(), DrawingOverlayView.class);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // With DOWN, MOVE and UP as 0, 2 and 1, the stroke goes to (10, 10), then (50, 30),
            // then ends at (30, 20).
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + action * 20, 10 + action * 10, 0));
        }
        shadowOf(app.top()).clickMenuItem(R.id.action_save);
        settleOn(app, UploadActivity.class);
        assertTrue(Backend.waitFor(() -> drawnOn(row.findViewHolderForAdapterPosition(1))));
    }

    /** Whether the row's thumbnail shows more than the plain test image. */
    private static boolean drawnOn(RecyclerView.ViewHolder item) {
        // A missing holder or a drawable that is not a bitmap counts as not drawn on.
        android.graphics.drawable.Drawable shown = item == null ? null : ((ImageView) item.itemView.findViewById(R.id.ratioImage)).getDrawable();
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        for (int i = 0; bitmap != null && i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            // Pixels are scanned row by row. For a 64-wide bitmap, i = 70 is (6, 1). Any pixel
            // that differs from the fill colour means a stroke reached the thumbnail.
            if (bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth()) != Color.rgb(200, 80, 60)) {
                return true;
            }
        }
        return false;
    }

    private static String draft(String token) throws Exception {
        // The body text is uploaded as the image. The quoted id in the response is stripped of its
        // quotes, then used to create a draft with a caption.
        String scan = Backend.ok("POST", "/image/upload", token, "wrist scan").replace("\"", "");
        return Backend.ok("POST", "/image/draft?imageID=" + scan + "&caption=Unfinished+wrist+case", token, null).replace("\"", "");
    }

    private static AppDriver openDraft(String draft) throws Exception {
        AppDriver app = home();
        Toolbar bar = findToolbar(app.top().getWindow().getDecorView());
        // The Pending cases item can appear after the screen settles, so it is waited for before
        // being run through the menu.
        assertTrue(Backend.waitFor(() -> pendingCases(bar) != null));
        bar.getMenu().performIdentifierAction(pendingCases(bar).getItemId(), 0);
        app.settle();
        pastGuidelines(app);
        RecyclerView drafts = app.top().findViewById(android.R.id.list);
        assertTrue(Backend.waitFor(() -> drafts.getChildCount() > 0));
        drafts.getChildAt(0).performClick();
        app.settle();
        // The draft's caption must show, so the opened draft is the one created by draft.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Unfinished wrist case"));
        return app;
    }

    @Test
    public void e4_discardADraft() throws Exception {
        Backend.start();
        String token = Backend.token("testdoc@example.com", "password1");
        String draft = draft(token);
        AppDriver app = openDraft(draft);
        tap(app, "Cancel");
        // The discard is checked on the server: the draft's id must leave the account's draft
        // list.
        assertTrue(Backend.waitFor(() -> !get("/user/drafts", token).contains(draft)));
    }

    private static String get(String path, String token) {
        try {
            return Backend.ok("GET", path, token, null);
        } catch (java.io.IOException e) {
            // The checked IOException becomes an AssertionError, so this call fits inside the
            // waitFor lambda and a failure still fails the test.
            throw new AssertionError(e);
        }
    }

    private static MenuItem pendingCases(Toolbar bar) {
        for (int i = 0; i < bar.getMenu().size(); i++) {
            // The title is matched by prefix, so a suffix after "Pending cases" still matches. No
            // match returns null.
            if (String.valueOf(bar.getMenu().getItem(i).getTitle()).startsWith("Pending cases")) {
                return bar.getMenu().getItem(i);
            }
        }
        return null;
    }

    private static Toolbar findToolbar(View view) {
        // Depth-first search returning the first Toolbar found, the root included, or null.
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
