/*
 * Robolectric tests of the ways the system enters the app: custom-scheme and web links, tracked
 * e-mail links, FCM and legacy broadcast pushes, the metrics upload alarm and the services behind
 * them. The @Before method starts the Backend and signs the test account in before every test.
 * trackedLoginLinkSignsIn clears that sign-in itself. Link intents go through resolved, which
 * picks a handler from the manifest's filters, and are then started in an AppDriver. Notifications
 * are read back from the shadow NotificationManager and their content intents replayed the same
 * way. caseId and tracked ask the backend for ids and hrefs and cut them out of the JSON text with
 * regular expressions.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import com.caltevik.android.api.content.MetricsEntry;
import com.caltevik.android.model.metrics.MetricsService;
import com.caltevik.android.model.pushnotifications.Figure1MessagingService;
import com.caltevik.android.model.pushnotifications.NotificationService;
import com.caltevik.android.ui.screens.detail.DetailActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AuthManager;
import unnamed.DetailIntentBuilder;
import unnamed.MetricsReporter;
import unnamed.PrefsHelper;
import unnamed.ProfileManager;

/** What the system starts: deep links, push notifications, background services. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemTest {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    @Before
    public void signIn() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
    }

    /** First: the upload alarm is set when the app's metrics queue (kept for the process) fills from empty. */
    @Test
    public void a_queuedMetricsAreUploaded() throws Exception {
        AppDriver app = AppDriver.launch();
        AlarmManager alarms = (AlarmManager) app.top().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent is unwrapped through its shadow into the Intent
        // it would fire. That intent then starts MetricsService below.
        Intent push = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // The snapshot is taken before the service runs, so it lists the entries the upload is
        // expected to send.
        List<MetricsEntry> queued = new MetricsReporter(app.top()).snapshotMetrics().getMetrics();
        // buildService calls onCreate, then onStartCommand with flags 0 and start id 1. The test
        // then waits until the service has stopped itself.
        Service service = Robolectric.buildService(MetricsService.class, push).create().startCommand(0, 1).get();
        assertTrue(Backend.waitFor(() -> shadowOf(service).isStoppedBySelf()));
        // (?s) lets . cross line breaks, and the leading greedy .* picks the last "metrics":
        // array. The capture stops at the first ] inside it. For example,
        // {"n":2,"metrics":["a","b"]} becomes ["a","b"]. With no match, the whole response is
        // kept.
        String stored = Backend.ok("GET", "/admin/metrics", null, null).replaceAll("(?s).*\"metrics\":(\\[[^\\]]*\\]).*", "$1");
        // An empty snapshot would let the loop below pass without checking anything, so it is
        // refused first.
        assertTrue(stored, !queued.isEmpty());
        for (MetricsEntry entry : queued) {
            // Each name is searched with its quotes, so a name that is only part of another stored
            // name does not count as uploaded.
            assertTrue(stored, stored.contains("\"" + entry.getName() + "\""));
        }
    }

    @Test
    public void appLaunchIsCounted() throws Exception {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        int before = prefs.getAppLaunchCount();
        AppDriver.launch();
        // One launch must add exactly one to the stored launch count.
        assertEquals(before + 1, prefs.getAppLaunchCount());
    }

    @Test
    public void appLinkOpensTheProfile() throws Exception {
        opensTheProfile(AppDriver.launch(), new Intent(Intent.ACTION_VIEW, Uri.parse("caltevik://profile/drsmith")));
    }

    @Test
    public void appLinkWithoutItsCaseOpensHome() throws Exception {
        AppDriver app = AppDriver.launch();
        // The link names no case. resolved picks its handler from the manifest, and the app is
        // expected to fall back to the home screen.
        app.start(resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("caltevik://image"))), -1);
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void webLinkOpensTheProfile() throws Exception {
        AppDriver app = AppDriver.launch();
        app.start(resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/profile/drsmith"))), -1);
        // The https handler passes the link on by starting another activity. That intent is taken
        // from the shadow and replayed in opensTheProfile.
        opensTheProfile(app, shadowOf(app.top()).getNextStartedActivity());
    }

    /** The home feed keeps its cards while a case is open; the case's change broadcast updates its card. */
    @Test
    public void commentCountReachesTheHomeFeed() throws Exception {
        AppDriver app = AppDriver.launch();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Two tracings from the same patient, before and after a stress test.")));
        // Cards showing "2 comments" are counted before posting. After one new comment, the check
        // below expects exactly one more card with that text.
        int twos = Collections.frequency(app.visibleTexts(), "2 comments");
        // The case is opened by its backend id on top of MainActivity, which stays in the stack
        // under it.
        app.start(new DetailIntentBuilder(app.top(), "Home").buildIntentForId(caseId("ECG changes after exercise"), 0), -1);
        app.settle();
        ViewGroup screen = app.top().findViewById(R.id.content_container);
        for (int i = 0; i < screen.getChildCount(); i++) {
            // Only direct children of the content container are checked, and every comment button
            // found there is clicked.
            if (screen.getChildAt(i).getId() == R.id.comment_button) {
                screen.getChildAt(i).performClick();
            }
        }
        app.settle();
        ((EditText) app.top().findViewById(R.id.comment_input)).setText("Repeat it at rest.");
        shadowOf(app.top()).clickMenuItem(R.id.action_post);
        app.settle();
        // Finishing the case screen returns to the same MainActivity. Its updated count is read
        // through waitFor because it can land after settle.
        app.top().finish();
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> Collections.frequency(app.visibleTexts(), "2 comments") == twos + 1));
    }

    @Test
    public void pushNotificationOpensItsLink() throws Exception {
        // The data are key and value pairs: the alert text and the link the notification should
        // open.
        push("alert", "drsmith followed you", "link", "caltevik://profile/drsmith");
        tapTheNotification("drsmith followed you");
    }

    @Test
    public void legacyPushOfAFollowerOpensTheProfile() throws Exception {
        // setPackage limits the broadcast to this app's receivers. The "nt" value and the username
        // are passed as extras, the way a legacy push carries them.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("com.caltevik.android")
                .putExtra("alert", "drsmith started following you").putExtra("nt", "30").putExtra("username", "drsmith"));
        Backend.idle();
        tapTheNotification("drsmith started following you");
    }

    @Test
    public void pushWithTheCaseImageShowsItsPicture() throws Exception {
        push("alert", "drsmith commented on your case", "contentID", caseId("Rash on forearm"), "displayImage", "1");
        // A push asking for the case image starts NotificationService instead of showing a
        // notification at once. The test takes that start intent from the shadow application and
        // runs the service by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Service service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1).get();
        assertTrue(Backend.waitFor(() -> shadowOf(service).isStoppedBySelf()));
        // Only a notification carrying a picture is taken. orElseThrow fails the test when none
        // was shown.
        Notification picture = shown().stream().filter(n -> n.extras.containsKey(Notification.EXTRA_PICTURE)).findFirst().orElseThrow();
        AppDriver app = AppDriver.launch();
        // The notification's content intent is replayed in a freshly launched app.
        app.start(shadowOf(picture.contentIntent).getSavedIntent(), -1);
        app.settle();
        assertEquals(DetailActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Itchy annular rash for two weeks, no fever. Thoughts?")));
    }

    /** A tracked e-mail link to nursekim's login link, opened while the app shows sign-up, signs her in to the home feed. */
    @Test
    public void trackedLoginLinkSignsIn() throws Exception {
        // Clearing the authorization makes the launch below start signed out. The two prefs flags
        // are set before that launch.
        AuthManager.Companion.getInstance().setAuthorization(null);
        new PrefsHelper(RuntimeEnvironment.getApplication()).setTermsAccepted(true);
        new PrefsHelper(RuntimeEnvironment.getApplication()).setOptInPrompted(true);
        AppDriver.launch();
        // The admin endpoint creates a login link for the second account. The greedy .* in front
        // of "href" makes the regex keep the last href in the response, and with no href the whole
        // text is kept.
        String login = Backend.ok("POST", "/admin/login-link?username=nursekim", null, null).replaceAll(".*\"href\":\"([^\"]+)\".*", "$1");
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(tracked(login)));
        AppDriver links = new AppDriver();
        // Each hop starts the resolved link in its own activity and waits until that activity
        // starts the next one. The loop ends at the first intent carrying FLAG_ACTIVITY_NEW_TASK.
        // If no hop adds that flag, waitFor fails on the last hop.
        while ((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            Activity link = links.start(resolved(next), -1);
            assertTrue(Backend.waitFor(() -> shadowOf(link).peekNextStartedActivity() != null));
            next = shadowOf(link).getNextStartedActivity();
            shadowOf(link).getNextStartedActivityForResult(); // the system starts each activity once
        }
        // The main screen clears the app's task and starts it anew.
        AppDriver app = new AppDriver();
        // A fresh AppDriver receives the new-task intent, as the cleared task would.
        app.start(next, -1);
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Top contributors All specialties")));
        assertTrue(AuthManager.Companion.getInstance().isSignedIn());
        // The sign-in must come from the link: the user is the link's account, not the one signed
        // in by @Before.
        assertEquals("nursekim", ProfileManager.getInstance().getUser().getUsername());
    }

    @Test
    public void trackedPageLinkOpensTheBrowser() throws Exception {
        AppDriver app = AppDriver.launch();
        // The target is the backend's own terms page, wrapped in a tracked link.
        Uri link = Uri.parse(tracked("http://localhost:" + Backend.PORT + "/terms/en-US"));
        Activity responder = app.start(resolved(new Intent(Intent.ACTION_VIEW, link)), -1);
        assertTrue(Backend.waitFor(() -> shadowOf(responder).peekNextStartedActivity() != null));
        Intent browser = shadowOf(responder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent keeps the tracked link itself, not its target, so the browser is the
        // one to follow the redirect.
        assertEquals(link, browser.getData());
    }

    /** The tracked link the mail sender makes for url. */
    private static String tracked(String url) throws Exception {
        // The JSON body is built by concatenation, so url must hold no quote or backslash. As in
        // the login test, the last href in the response is returned.
        return Backend.ok("POST", "/admin/tracked-link", null, "{\"url\":\"" + url + "\"}").replaceAll(".*\"href\":\"([^\"]+)\".*", "$1");
    }

    /** Delivers a message to the app's messaging service as FCM does (key, value, ...). */
    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException. For
        // example, push("alert", "x", "link", "y") adds two entries.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // A new service is created and its onMessageReceived called directly on the test thread,
        // with no FCM connection.
        Robolectric.buildService(Figure1MessagingService.class).create().get().onMessageReceived(message.build());
    }

    /** The one notification shows the text; tapping it opens drsmith's profile. */
    private static void tapTheNotification(String text) throws Exception {
        // Robolectric gives each test a fresh application, so the count covers only notifications
        // shown in this test.
        assertEquals(1, shown().size());
        assertEquals(text, shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        opensTheProfile(AppDriver.launch(), shadowOf(shown().get(0).contentIntent).getSavedIntent());
    }

    private static String caseId(String title) throws Exception {
        // Spaces become + and no other character is encoded. The id is the first run of word
        // characters after /cases/images/ in the search results. An assertion names the title when
        // nothing matches.
        Matcher id = Pattern.compile("/cases/images/(\\w+)").matcher(Backend.ok("GET", "/search/top?type=case&searchTerm=" + title.replace(' ', '+'), null, null));
        assertTrue(title, id.find());
        return id.group(1);
    }

    private static List<Notification> shown() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Opens the link in the running app as the system does: drsmith's profile shows. */
    private static void opensTheProfile(AppDriver app, Intent link) throws Exception {
        app.start(resolved(link), -1);
        app.settle();
        // The profile screen must be on top, and the profile's display name must appear through
        // waitFor.
        assertEquals(ProfileActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Dana Smith")));
    }

    /** The activity the system picks for an implicit intent, from the manifest's filters. */
    private static Intent resolved(Intent intent) {
        // An explicit intent already names its target and is returned unchanged.
        if (intent.getComponent() != null) {
            return intent;
        }
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertTrue("nothing handles " + intent, !found.isEmpty());
        // The first activity found handles the link. A copy is made explicit with its package and
        // class name, and the caller's intent is left unchanged.
        return new Intent(intent).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }
}
