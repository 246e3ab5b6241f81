/*
 * Drives the signed-in app through the profile and settings screens under Robolectric. Each change
 * is checked twice: on screen through the DiscoveryTest helpers, and in the account as the backend
 * returns it. The static helpers build on each other: profileTab signs in and opens the profile
 * tab, and settings goes on to the profile settings screen. toggle, pick and sheet act on rows,
 * list dialogs and the share sheet of whatever activity is on top. After each UI action the driver
 * settles or the backend idles before anything is read, and JSON is checked by substring or regex
 * against the raw response.
 */
package com.caltevik.android;

import static com.caltevik.android.DiscoveryTest.click;
import static com.caltevik.android.DiscoveryTest.find;
import static com.caltevik.android.DiscoveryTest.menu;
import static com.caltevik.android.DiscoveryTest.shows;
import static com.caltevik.android.DiscoveryTest.signedIn;
import static com.caltevik.android.DiscoveryTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.caltevik.android.ui.screens.prefs.LanguageActivity;
import com.caltevik.android.ui.screens.prefs.NotificationSettingActivity;
import com.caltevik.android.ui.screens.profile.prefs.ProfileSettingsActivity;
import com.caltevik.android.ui.screens.specialty.LowSpecialtyActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.caltevik.android.ui.screens.expertise.ExpertiseWizardActivity;
import com.caltevik.android.ui.screens.profile.edit.ProfileEditActivity;
import com.caltevik.android.ui.screens.profile.prefs.EmailPreferenceActivity;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import unnamed.PrefsHelper;

/** Profile and settings jobs: own profile, settings, content languages, notification settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /** Flips the switch of the row showing the text. */
    static void toggle(AppDriver app, String text) throws Exception {
        // Polls until the label appears in the top window, since the screen may still be loading
        // its rows.
        Backend.waitFor(() -> find(app.top().getWindow().getDecorView(), TextView.class, text) != null);
        View v = find(app.top().getWindow().getDecorView(), TextView.class, text);
        // If the label never appears, the failure message lists the texts that are on screen.
        assertTrue(text + " not in " + app.visibleTexts(), v != null);
        View row = v;
        // Climbs from the label to its nearest Checkable ancestor; if there is none, row ends at
        // the topmost View of the window.
        while (!(row instanceof android.widget.Checkable) && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        CompoundButton box = null;
        // Runs only when no Checkable row was found. It widens the search one ancestor at a time
        // and stops at the first ancestor whose subtree holds a CompoundButton, so the switch
        // nearest the label is chosen.
        while (!(row instanceof android.widget.Checkable) && box == null && v.getParent() instanceof ViewGroup) {
            v = (View) v.getParent();
            box = find(v, CompoundButton.class, null);
        }
        // Tapped as a finger does: a disabled row or switch ignores it (performClick would not).
        View target = box == null ? row : box;
        // A down at time 0 and an up at 10 ms on the same point (1, 1) make one tap; the target
        // decides whether it counts.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Settles the app so callers can check the result right after the tap.
        app.settle();
    }

    /** Signed in (as drsmith unless given), on the profile tab (a loaded machine may need more than one settle past the splash). */
    static AppDriver profileTab() throws Exception {
        return profileTab("drsmith@example.com", "password2");
    }

    static AppDriver profileTab(String user, String password) throws Exception {
        AppDriver app = signedIn(user, password);
        // Tries at most three extra settles and stops as soon as the tab bar exists; if it never
        // appears, the tab call still runs.
        for (int i = 0; i < 3 && app.top().findViewById(R.id.tab_bar) == null; i++) {
            app.settle();
        }
        tab(app, "TabBar_Profile");
        return app;
    }

    static AppDriver settings() throws Exception {
        AppDriver app = profileTab();
        // Opens profile settings from the options menu and fails at once if another screen came
        // up.
        menu(app, R.id.action_profile_settings);
        assertEquals(ProfileSettingsActivity.class, app.top().getClass());
        return app;
    }

    static String me() throws Exception {
        // Raw response of GET /user for the default account; it serves as the assertion message as
        // well as the checked text.
        return Backend.call("GET", "/user", "drsmith", "password2");
    }

    @Test
    public void d1_profileTabShowsTheOwnProfile() throws Exception {
        AppDriver app = signedIn();
        tab(app, "TabBar_Profile");
        assertTrue(app.visibleTexts().toString(), shows(app, "Dana Smith", true));
        assertTrue(app.visibleTexts().toString(), shows(app, "Dermatologist", true));
    }

    @Test
    public void d2_editedBioPlaceAndDeletedPhotoAreSaved() throws Exception {
        Backend.start();
        // Posts a profile image for the account before the app starts, so there is a photo to
        // delete.
        Backend.ok("POST", "/user/profile/image", Backend.token("drsmith", "password2"), "\"avatar\"");
        AppDriver app = profileTab();
        menu(app, R.id.action_edit_profile);
        assertEquals(ProfileEditActivity.class, app.top().getClass());
        app.top().findViewById(R.id.avatar_container).performClick();
        // The avatar tap opens a dialog whose negative button must read Delete photo.
        Backend.idle();
        Button delete = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Delete photo", delete.getText().toString());
        delete.performClick();
        ((TextInputLayout) app.top().findViewById(R.id.bio_view_layout)).getEditText().setText("Skin clinic in Toronto");
        ((TextInputLayout) app.top().findViewById(R.id.country_view_layout)).getEditText().performClick();
        // The country field opens a list dialog, and after Canada a second list offers the state,
        // so the picks must come in this order.
        pick("Canada");
        pick("Ontario");
        menu(app, R.id.action_save);
        assertTrue(app.visibleTexts().toString(), shows(app, "Skin clinic in Toronto", true));
        // The fragment must appear with the keys in exactly this order, so a change in the
        // response's field order also fails the check.
        assertTrue(me(), me().contains("\"profileCountry\":\"Canada\",\"profileState\":\"Ontario\",\"bio\":\"Skin clinic in Toronto\""));
        assertTrue(me(), me().contains("\"hasSetProfileImage\":false"));
    }

    @Test
    public void d10_changedUsernameAndLinkAreSaved() throws Exception {
        AppDriver app = profileTab("testdoc@example.com", "password1");
        menu(app, R.id.action_edit_profile);
        TextInputLayout username = app.top().findViewById(R.id.username_view_layout);
        // For this account the edit screen shows the username field.
        assertTrue(username.isShown());
        username.getEditText().setText("testdoc2");
        ((TextInputLayout) app.top().findViewById(R.id.link_view_layout)).getEditText().setText("clinic.example/testdoc");
        menu(app, R.id.action_save);
        // A link typed without its scheme shows as typed.
        assertTrue(app.visibleTexts().toString(), shows(app, "clinic.example/testdoc", true));
        // Reads the account back with the e-mail as the login, the same one its sign-in used.
        String me = Backend.call("GET", "/user", "testdoc@example.com", "password1");
        assertTrue(me, me.contains("\"username\":\"testdoc2\""));
    }

    /** Picks the item of the open list dialog. */
    static void pick(String item) throws Exception {
        // Waits for a list dialog that is actually showing, since an older, dismissed one may
        // still be the latest.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++) {
            // contentEquals compares only the characters, so a styled item still matches.
            if (item.contentEquals(items[i])) {
                shadowOf(d).clickOnItem(i);
                Backend.idle();
                return;
            }
        }
        // Reached when no item matches; the message lists every offered item.
        throw new AssertionError("no " + item + " in " + java.util.Arrays.toString(items));
    }

    @Test
    public void d5_allowPagesAndAttributionSettingsAreSaved() throws Exception {
        AppDriver app = settings();
        // The setting starts off, so the toggle below must turn it on.
        assertTrue(me(), me().contains("\"allowPages\":false"));
        toggle(app, "Allow pages");
        assertTrue(me(), me().contains("\"allowPages\":true"));
        // The row's check box shows the switched-on value.
        assertTrue(((android.widget.Checkable) find(app.top().getWindow().getDecorView(), TextView.class, "Allow pages").getParent().getParent()).isChecked());
        toggle(app, "Attribute my images");
        assertTrue(me(), me().contains("\"attributeImages\":true"));
        // The name field of the settings screen is still shown after both toggles.
        assertTrue(find(app.top().getWindow().getDecorView(), EditText.class, "Dana Smith").isShown());
    }

    @Test
    public void d6_chosenContentLanguageIsSaved() throws Exception {
        AppDriver app = settings();
        click(app, "Language");
        assertEquals(LanguageActivity.class, app.top().getClass());
        toggle(app, "Español");
        String langs = Backend.call("GET", "/language/list", "drsmith", "password2");
        // [^}]* keeps the match inside one JSON object, so selected:true must belong to the es
        // entry and not to a later language.
        assertTrue(langs, langs.matches(".*\"languageCode\":\"es\"[^}]*\"selected\":true.*"));
    }

    @Test
    public void d7_notificationSettingIsSaved() throws Exception {
        AppDriver app = settings();
        click(app, "Notifications");
        assertEquals(NotificationSettingActivity.class, app.top().getClass());
        toggle(app, "Show drafts in notes");
        // Uses the same single-object pattern, so the drafts entry itself must be disabled.
        assertTrue(me(), me().matches(".*\"name\":\"drafts\"[^}]*\"enabled\":false.*"));
    }

    @Test
    public void d8_emailListSwitchedOffIsSaved() throws Exception {
        AppDriver app = settings();
        click(app, "E-mail preferences");
        assertEquals(EmailPreferenceActivity.class, app.top().getClass());
        toggle(app, "Emails about weekly");
        // The change is checked only after save, which must bring back the settings screen.
        menu(app, R.id.action_save);
        assertTrue(app.top().toString(), app.top() instanceof ProfileSettingsActivity);
        String prefs = Backend.call("GET", "/user/drsmith/emailpreferences", "drsmith", "password2");
        // The weekly entry must be off, and some entry after it must still be enabled.
        assertTrue(prefs, prefs.matches(".*\"id\":\"weekly\"[^}]*\"enabled\":false.*\"enabled\":true.*"));
    }

    @Test
    public void d3_addedAreaOfExpertiseIsSaved() throws Exception {
        AppDriver app = profileTab();
        menu(app, R.id.action_edit_profile);
        // Opens the expertise wizard; a single settle is enough here.
        app.top().findViewById(R.id.user_expertise_edit).performClick();
        app.settle();
        assertEquals(ExpertiseWizardActivity.class, app.top().getClass());
        click(app, "Psoriasis");
        menu(app, R.id.action_save);
        assertEquals(ProfileEditActivity.class, app.top().getClass());
        // Polls until the list shows Psoriasis after the existing Melanoma entry, joined exactly
        // as in this string; waitFor's result is what gets asserted.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().toString().contains("Melanoma\ufeff\ufeff\u200bPsoriasis")));
        // \\[[^\\]]* keeps the match inside the expertise array, so d22 must be one of its
        // descriptors.
        assertTrue(me(), me().matches(".*\"expertise\":\\[[^\\]]*\"descriptorID\":\"d22\".*"));
    }

    @Test
    public void d4_changedSpecialtyIsSaved() throws Exception {
        Backend.start();
        // Creates an account of this test's own, which is signed in below with the same e-mail and
        // password.
        Backend.ok("POST", "/user?username=newres1&email=newres1@example.com&password=secret123&specialty=internalMedicineResident", null, null);
        SignIn.as("newres1@example.com", "secret123");
        new PrefsHelper(RuntimeEnvironment.getApplication()).setOptInPrompted(true);
        AppDriver app = AppDriver.launch();
        // Uses the same bounded settle loop as profileTab.
        for (int i = 0; i < 3 && app.top().findViewById(R.id.tab_bar) == null; i++) {
            app.settle();
        }
        tab(app, "TabBar_Profile");
        menu(app, R.id.action_edit_profile);
        ((TextInputLayout) app.top().findViewById(R.id.specialty_view_layout)).getEditText().performClick();
        app.settle();
        // Tapping the specialty field opens the specialty list screen.
        assertEquals(LowSpecialtyActivity.class, app.top().getClass());
        click(app, "Surgery residents");
        // The category row reads Surgery residents, while the chosen value shows as Surgery
        // resident.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Surgery resident"));
        menu(app, R.id.action_save);
        // Saving closes the edit screen, and the backend is read only after it has gone.
        Backend.waitFor(() -> !(app.top() instanceof ProfileEditActivity));
        // Logs in by username here, unlike the e-mail used to sign in.
        assertTrue(Backend.call("GET", "/user", "newres1", "secret123").contains("\"uniqueName\":\"surgeryResident\""));
    }

    @Test
    public void d9_shareSheetSendsTheInviteLinkByMail() throws Exception {
        AppDriver app = profileTab();
        // Registers an activity labelled Mail with Robolectric's package manager and gives it a
        // SENDTO filter for the mailto scheme, so the share sheet has a mail row to offer.
        ActivityInfo mail = new ActivityInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.packageName = mail.applicationInfo.packageName = "com.example.mail";
        mail.name = "com.example.mail.Compose";
        shadowOf(app.top().getPackageManager()).addOrUpdateActivity(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        shadowOf(app.top().getPackageManager()).addIntentFilterForActivity(new ComponentName(mail.packageName, mail.name), mailto);
        // scrollTo brings the invite row on screen and returns it for the tap.
        CaseTest.scrollTo(app, "Invite colleagues").performClick();
        app.settle();
        // sheet gives an empty view until the dialog exists, so this can poll without a null
        // check.
        Backend.waitFor(() -> find(sheet(app), TextView.class, "Mail") != null);
        View row = find(sheet(app), TextView.class, "Mail");
        assertTrue(app.visibleTexts() + " " + ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments(), row != null);
        // The label itself is not clickable, so the loop climbs to the row that is.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent[] sent = new Intent[1];
        Backend.waitFor(() -> {
            // Each poll drains every started activity and keeps the last one addressed to the mail
            // component.
            for (Intent i; (i = shadowOf(app.top()).getNextStartedActivity()) != null; ) {
                sent[0] = new ComponentName(mail.packageName, mail.name).equals(i.getComponent()) ? i : sent[0];
            }
            return sent[0] != null;
        });
        assertTrue("no mail started", sent[0] != null);
        // The shared text must end with the invite path naming the sender account; the intent's
        // URI serves as the failure message.
        assertTrue(sent[0].toUri(0), sent[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("/invite?from=drsmith"));
    }

    /** The share sheet's view tree (an empty view while it is not shown). */
    static View sheet(AppDriver app) {
        // Finds the sheet by its fragment tag; the top activity must be a FragmentActivity.
        DialogFragment f = (DialogFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag("inviteColleagues");
        return f == null || f.getDialog() == null ? new View(app.top()) : f.getDialog().getWindow().getDecorView();
    }
}
