package com.caltevik.android;

import static com.caltevik.android.DiscoveryTest.click;
import static com.caltevik.android.DiscoveryTest.find;
import static com.caltevik.android.DiscoveryTest.menu;
import static com.caltevik.android.DiscoveryTest.shows;
import static com.caltevik.android.DiscoveryTest.signedIn;
import static com.caltevik.android.DiscoveryTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.caltevik.android.ui.screens.prefs.LanguageActivity;
import com.caltevik.android.ui.screens.prefs.NotificationSettingActivity;
import com.caltevik.android.ui.screens.profile.prefs.ProfileSettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profile and settings jobs (issue 13): own profile, settings, content languages, notification settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** Flips the switch of the row showing the text. */
    static void toggle(AppDriver app, String text) throws Exception {
        Backend.waitFor(() -> find(app.top().getWindow().getDecorView(), TextView.class, text) != null);
        View v = find(app.top().getWindow().getDecorView(), TextView.class, text);
        assertTrue(text + " not in " + app.visibleTexts(), v != null);
        View row = v;
        while (!(row instanceof android.widget.Checkable) && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        CompoundButton box = null;
        while (!(row instanceof android.widget.Checkable) && box == null && v.getParent() instanceof ViewGroup) {
            v = (View) v.getParent();
            box = find(v, CompoundButton.class, null);
        }
        if (box == null) {
            row.performClick();
            app.settle();
            return;
        }
        box.performClick();
        app.settle();
    }

    static AppDriver settings() throws Exception {
        AppDriver app = signedIn();
        tab(app, "TabBar_Profile");
        menu(app, R.id.action_profile_settings);
        assertEquals(ProfileSettingsActivity.class, app.top().getClass());
        return app;
    }

    static String me() throws Exception {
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
    public void d5_allowPagesSettingIsSaved() throws Exception {
        AppDriver app = settings();
        assertTrue(me(), me().contains("\"allowPages\":false"));
        toggle(app, "Allow pages");
        assertTrue(me(), me().contains("\"allowPages\":true"));
    }

    @Test
    public void d6_chosenContentLanguageIsSaved() throws Exception {
        AppDriver app = settings();
        click(app, "Language");
        assertEquals(LanguageActivity.class, app.top().getClass());
        toggle(app, "Español");
        String langs = Backend.call("GET", "/language/list", "drsmith", "password2");
        assertTrue(langs, langs.matches(".*\"languageCode\":\"es\"[^}]*\"selected\":true.*"));
    }

    @Test
    public void d7_notificationSettingIsSaved() throws Exception {
        AppDriver app = settings();
        click(app, "Notifications");
        assertEquals(NotificationSettingActivity.class, app.top().getClass());
        toggle(app, "Show drafts in notes");
        assertTrue(me(), me().matches(".*\"name\":\"drafts\"[^}]*\"enabled\":false.*"));
    }
}
