/*
 * Runs the sign-up, log-in, password reset, link and account screens end to end from a fresh
 * launch. It types and taps through Robolectric, then reads the account back from the backend over
 * HTTP. Before each test the backend is started and the app's session singletons are cleared by
 * reflection, so a launch lands on account creation. The private helpers act on the driver's top
 * activity: type, click and clickText change the screen and settle, while see, on and toast wait
 * for a text, a screen or a toast and then assert it. recordUrls and open reach into the app's API
 * client and package manager for the reset and link tests.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.caltevik.android.api.content.Specialty;
import com.caltevik.android.api.content.SpecialtyCategory;
import android.content.Intent;
import android.net.Uri;
import com.caltevik.android.ui.components.uriresponder.UriResponderActivity;
import com.caltevik.android.ui.screens.login.ForgotPasswordActivity;
import com.caltevik.android.ui.screens.login.ResetPasswordActivity;
import com.caltevik.android.ui.screens.iotw.IOTWOptInActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.screens.profile.prefs.ProfileSettingsActivity;
import com.caltevik.android.ui.screens.termsofservice.TermsOfServiceRequiredActivity;
import com.caltevik.android.ui.screens.login.CreateAccountActivity;
import com.caltevik.android.ui.screens.login.OnboardingActivity;
import com.caltevik.android.ui.widgets.view.OffsetNumberPicker;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import unnamed.ApiHelper;
import unnamed.AuthManager;
import unnamed.HttpTransport;

/** Sign-up, log-in and onboarding jobs (A2-A11), each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    private AppDriver app;

    /** Each test starts signed out: the session lives in process-wide singletons, which a new process starts without. */
    @Before
    public void signedOut() throws Exception {
        Backend.start();
        // Each pair names a class and the static field holding its instance, and each field is set
        // to null. A renamed class or field makes every test fail here.
        String[][] singletons = {{"unnamed.AuthManager", "instance"}, {"unnamed.ApiHelper", "helper"}, {"unnamed.ProfileManager", "instance"},
                {"unnamed.LoginHelper", "instance"}};
        for (String[] s : singletons) {
            java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private void type(int id, String text) {
        // A TextInputLayout is typed into through its EditText; any other view must be a TextView.
        View v = app.top().findViewById(id);
        (v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (TextView) v).setText(text);
    }

    private void click(int id) throws Exception {
        View v = app.top().findViewById(id);
        // Fails on a disabled view and names its resource entry, rather than making a tap that
        // would do nothing.
        assertTrue("disabled: " + app.top().getResources().getResourceEntryName(id), v.isEnabled());
        v.performClick();
        app.settle();
    }

    /** Clicks the first view showing the text, or its nearest clickable parent. */
    private void clickText(String text) throws Exception {
        // Waits for the text first, so the search below finds it.
        see(text);
        View v = find(app.top().getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.settle();
    }

    /**
     * Searches depth first in child order and returns the first match, including views that are
     * hidden.
     */
    private static <T extends View> T find(Class<T> type, View v) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(type, ((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    private static View find(View v, String text) {
        // Prunes any subtree that is not VISIBLE, so an invisible or gone copy of the text is
        // never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Presses a button of the dialog on screen. */
    private void dialogButton(int which) throws Exception {
        // Takes the latest dialog, which must still be showing, and accepts either an AppCompat or
        // a platform AlertDialog.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        app.settle();
    }

    /** Waits until the top screen shows the text. */
    private void see(String text) throws Exception {
        // Settles after the wait and then asserts again, so a timeout reports the screen class,
        // its texts and the last toast.
        Backend.waitFor(() -> app.visibleTexts().contains(text));
        app.settle();
        assertTrue(text + " not in " + app.top().getClass().getSimpleName() + app.visibleTexts() + " toast " + ShadowToast.getTextOfLatestToast(),
                app.visibleTexts().contains(text));
    }

    /** Follows the app until the given screen is on top. */
    private void on(Class<?> screen) throws Exception {
        // Runs at most 20 rounds. Each round waits for a pending activity start or for the top
        // screen to finish, then settles, so a chain of screens is followed one step at a time.
        for (int i = 0; i < 20 && !screen.isInstance(app.top()); i++) {
            Backend.waitFor(() -> Shadows.shadowOf(app.top()).peekNextStartedActivity() != null || app.top().isFinishing());
            app.settle();
        }
        assertEquals(app.visibleTexts().toString(), screen, app.top().getClass());
    }

    private void toast(String text) throws Exception {
        // Only the latest toast is compared, and it must equal the text exactly.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in's view of an account (GET /user), after a password log-in. */
    static String account(String login, String password) throws Exception {
        // Logs in through Backend.token with a username or e-mail and returns the raw response,
        // which begins with its status code, as in "200 ".
        return Backend.http("GET", "/user", Backend.token(login, password), null);
    }

    private void start(String email) throws Exception {
        app = AppDriver.launch();
        // When signed out, the launch must land on account creation, where the e-mail is the first
        // field.
        assertEquals(CreateAccountActivity.class, app.top().getClass());
        type(R.id.input, email);
        click(R.id.button_next);
    }

    @Test
    public void createAccount() throws Exception {
        start("newdoc1@example.com");
        // A new e-mail leads to the username step.
        see("Choose a username");
        type(R.id.input, "drsmith");
        click(R.id.button_next);
        // A username held by another account is refused, and the step stays open for another try.
        toast("That username is taken.");
        type(R.id.input, "newdoc1");
        click(R.id.button_next);
        see("Create a password");
        type(R.id.input, "secret123");
        click(R.id.button_next);
        // Role, category and specialty are picked by their texts, and the menu's next item then
        // leads to the terms step.
        clickText("Physician");
        clickText("Cardiologists");
        clickText("Heart failure");
        Shadows.shadowOf(app.top()).clickMenuItem(R.id.action_next);
        app.settle();
        see("By signing up you agree to the Terms of Service.");
        click(R.id.next);
        on(OnboardingActivity.class);
        String stored = account("newdoc1", "secret123");
        // The account must carry the typed e-mail and the cardiology specialty from the picks.
        assertTrue(stored, stored.contains("newdoc1@example.com") && stored.contains("cardiology"));
    }

    @Test
    public void createAccountRefusedCanBeTriedAgain() throws Exception {
        start("newdoc3@example.com");
        type(R.id.input, "newdoc3");
        click(R.id.button_next);
        type(R.id.input, "secret123");
        click(R.id.button_next);
        clickText("Physician");
        clickText("Cardiologists");
        Shadows.shadowOf(app.top()).clickMenuItem(R.id.action_next);
        app.settle();
        see("By signing up you agree to the Terms of Service.");
        // Someone else signs up as newdoc3 first: the app says so and the button takes another tap.
        Backend.ok("POST", "/user?username=newdoc3&email=other3@example.com&password=secret123&specialty=cardiology", null, null);
        click(R.id.next);
        toast("That user already exists.");
        // After the refusal the button is enabled again.
        assertTrue(app.top().findViewById(R.id.next).isEnabled());
    }

    @Test
    public void onboarding() throws Exception {
        app = AppDriver.launch();
        // Registers directly through AuthManager with the third specialty of the physician
        // category. The top activity is passed as the listener, so it must implement
        // LoginListener.
        unnamed.ApiHelper.Companion.getInstance().getSpecialtyCategory("physician", new unnamed.ApiCallback<SpecialtyCategory>() {
            public void onSuccess(SpecialtyCategory c) {
                Specialty sp = c.specialties.get(2);
                AuthManager.Companion.getInstance().register("newdoc2", "newdoc2@example.com", "secret123", sp, null, (AuthManager.LoginListener) app.top());
            }
            public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        on(OnboardingActivity.class);
        // The text must match exactly, spaces included.
        clickText("Cardiology   Hearts and vessels");
        Shadows.shadowOf(app.top()).clickMenuItem(R.id.menuNextCapitalized);
        see("Years in practice");
        ((OffsetNumberPicker) app.top().findViewById(R.id.experience)).setOffsetValue(12);
        Shadows.shadowOf(app.top()).clickMenuItem(R.id.menuNextCapitalized);
        see("Verification needed");
        clickText("Skip");
        // Skipping verification asks for confirmation, and the negative button goes on.
        dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        on(IOTWOptInActivity.class);
        String user = account("newdoc2", "secret123");
        assertTrue(user, user.contains("\"yearsPracticing\":12"));
        String token = Backend.token("newdoc2", "secret123");
        String survey = Backend.http("GET", "/category/onboarding/categories", token, null);
        // (?s) lets .* cross line breaks, and [^}]* keeps preSelected:true within the Cardiology
        // object.
        assertTrue(survey, survey.matches("(?s).*\"name\":\"Cardiology\"[^}]*\"preSelected\":true.*"));
    }

    /** From the log-in screen, asks for a reset link: refused for an unknown e-mail, then sent. */
    private void requestReset(String email) throws Exception {
        start(email);
        click(R.id.button_forgot_password);
        on(ForgotPasswordActivity.class);
        // An unknown e-mail is refused first, with the app's generic error string read from
        // resources.
        type(R.id.email, "nobody@example.com");
        click(R.id.button_submit);
        toast(app.top().getString(R.string.another_error));
        type(R.id.email, email);
        click(R.id.button_submit);
        toast("A reset link was sent to your e-mail.");
        // Once the link is sent, the app returns to account creation.
        on(CreateAccountActivity.class);
    }

    @Test
    public void forgotPassword() throws Exception {
        requestReset("nursekim@example.com");
        // The backend's outbox for the address must hold a reset mail.
        String mail = Backend.http("GET", "/admin/outbox?email=nursekim@example.com", null, null);
        assertTrue(mail, mail.contains("\"kind\":\"resetPassword\""));
    }

    @Test
    public void resetPassword() throws Exception {
        assertTrue(Backend.http("POST", "/user?username=resetme1&email=resetme1@example.com&password=secret123&specialty=radiology", null, null).startsWith("200"));
        requestReset("resetme1@example.com");
        String mail = Backend.http("GET", "/admin/outbox?email=resetme1@example.com", null, null);
        // Pulls the token out of the reset mail with a capture group; if nothing matches, the
        // whole response is left as the token.
        String token = mail.replaceAll("(?s).*\"kind\":\"resetPassword\",\"token\":\"([^\"]+)\".*", "$1");
        // Opens the reset link through the app's URI handler, as tapping the mailed link would.
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("caltevik://resetpassword/account?emailtoken=" + token))
                .setClass(app.top(), UriResponderActivity.class), -1);
        app.settle();
        on(ResetPasswordActivity.class);
        List<String> urls = new CopyOnWriteArrayList<>();
        // Recording starts here, so only requests made from the reset screen on are captured.
        recordUrls(urls);
        type(R.id.password, "newpass2");
        type(R.id.reenter_password, "newpass3");
        click(R.id.button_submit);
        // Entries that do not match are refused with a toast.
        toast("The passwords do not match.");
        type(R.id.reenter_password, "newpass2");
        click(R.id.button_submit);
        toast("Your password was reset.");
        // The new password now logs in.
        assertTrue(account("resetme1", "newpass2").startsWith("200 "));
        // The new password and the mailed token travel in the body, not in the logged URL.
        assertTrue(urls.toString(), urls.stream().anyMatch(url -> url.contains("/user/reset-password-confirm/"))
                && urls.stream().noneMatch(url -> url.contains("newpass2") || url.contains(token)));
    }

    /** Adds a step to the app's API transport that notes each request's URL. */
    private static void recordUrls(List<String> urls) throws Exception {
        // Walks ApiHelper's hyperApi field and then its client field by reflection; a renamed
        // field fails with NoSuchFieldException.
        Field api = ApiHelper.class.getDeclaredField("hyperApi");
        api.setAccessible(true);
        Object hyperApi = api.get(ApiHelper.Companion.getInstance());
        Field client = hyperApi.getClass().getDeclaredField("client");
        client.setAccessible(true);
        ((HttpTransport) client.get(hyperApi)).addInterceptor((request, chain) -> {
            // Notes the URL, then passes the request on unchanged.
            urls.add(request.getUrl());
            return chain.proceed(request);
        });
    }

    /** Opens a link as the system would, following the implicit intents the app starts; the screen the app asks for last. */
    private String open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        while (true) {
            // Resolves the intent as the system would and starts that activity explicitly.
            android.content.pm.ResolveInfo target = app.top().getPackageManager().resolveActivity(view, 0);
            app.start(view.setClassName(target.activityInfo.packageName, target.activityInfo.name), -1);
            // Waits until the started screen asks for another activity and follows it. An explicit
            // target ends the chain, and its class name is returned.
            Backend.waitFor(() -> Shadows.shadowOf(app.top()).peekNextStartedActivityForResult() != null);
            view = Shadows.shadowOf(app.top()).getNextStartedActivityForResult().intent;
            if (view.getComponent() != null) return view.getComponent().getClassName();
        }
    }

    @Test
    public void logInFromLink() throws Exception {
        app = AppDriver.launch();
        // An expired login link still ends at the main screen and leaves the app signed out.
        assertEquals(MainActivity.class.getName(), open("http://localhost:" + Backend.PORT + "/hello?t=expired"));
        assertTrue(!AuthManager.Companion.getInstance().isSignedIn());
        // The backend mints a login link for the user, and the regex keeps only its href.
        String link = Backend.http("POST", "/admin/login-link?username=nursekim", null, null).replaceAll(".*\"href\":\"([^\"]+)\".*", "$1");
        assertEquals(MainActivity.class.getName(), open(link));
        assertTrue(AuthManager.Companion.getInstance().isSignedIn());
        // The session now belongs to the user the link was made for.
        assertEquals("nursekim", unnamed.ProfileManager.getInstance().getUser().getUsername());
    }

    @Test
    public void emailOptIn() throws Exception {
        SignIn.as("nursekim@example.com", "password3");
        // SignIn marked the opt-in as prompted; clearing that flag makes the launch show the
        // opt-in screen.
        new unnamed.PrefsHelper(org.robolectric.RuntimeEnvironment.getApplication()).setOptInPrompted(false);
        app = AppDriver.launch();
        on(IOTWOptInActivity.class);
        click(R.id.confirm);
        on(MainActivity.class);
        String user = account("nursekim", "password3");
        // Confirming saves the opt-in as an e-mail setting.
        assertTrue(user, user.contains("\"emailSettings\":{\"iotw\":true}"));
    }

    @Test
    public void acceptTerms() throws Exception {
        SignIn.as("drsmith@example.com", "password2");
        unnamed.PrefsHelper prefs = new unnamed.PrefsHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // Clearing the accepted flag makes the launch require the terms.
        prefs.setTermsAccepted(false);
        prefs.setOptInPrompted(true);
        app = AppDriver.launch();
        on(TermsOfServiceRequiredActivity.class);
        android.webkit.WebView page = find(android.webkit.WebView.class, app.top().getWindow().getDecorView());
        // The terms page must come from the backend at the en-US path.
        assertEquals("http://localhost:" + Backend.PORT + "/terms/en-US", Shadows.shadowOf(page).getLastLoadedUrl());
        // Calls onPageFinished directly, so the screen reacts as if the page had loaded.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, Shadows.shadowOf(page).getLastLoadedUrl());
        Shadows.shadowOf(app.top()).clickMenuItem(R.id.action_decline);
        // Declining asks for confirmation, and after the positive button the terms screen is still
        // on top.
        dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(TermsOfServiceRequiredActivity.class, app.top().getClass());
        Shadows.shadowOf(app.top()).clickMenuItem(R.id.action_accept);
        app.settle();
        on(MainActivity.class);
        // Accepting stores the flag in preferences.
        assertTrue(prefs.hasAcceptedTerms());
    }

    @Test
    public void deleteAccount() throws Exception {
        // Creates an account of this test's own, since this test deletes it.
        assertTrue(Backend.http("POST", "/user?username=leaving1&email=leaving1@example.com&password=secret123&specialty=radiology", null, null).startsWith("200"));
        SignIn.as("leaving1@example.com", "secret123");
        new unnamed.PrefsHelper(org.robolectric.RuntimeEnvironment.getApplication()).setOptInPrompted(true);
        app = AppDriver.launch();
        on(MainActivity.class);
        app.start(new Intent(app.top(), ProfileSettingsActivity.class), -1);
        CaseTest.scrollTo(app, "Log out");
        clickText("Log out");
        // Tapping Log out asks first, and the negative button keeps the session.
        dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AuthManager.Companion.getInstance().isSignedIn());
        View row = find(app.top().getWindow().getDecorView(), "Log out");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        app.settle();
        dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        Backend.waitFor(() -> !AuthManager.Companion.getInstance().isSignedIn());
        assertTrue(!AuthManager.Companion.getInstance().isSignedIn());
        // After deletion the backend refuses the account's password with 401.
        assertTrue(Backend.http("POST", "/auth/token?username=leaving1&password=secret123", null, null).startsWith("401"));
        assertEquals("Your account deletion was requested.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verify() throws Exception {
        assertTrue(Backend.http("POST", "/user?username=newdoc4&email=newdoc4@example.com&password=secret123&specialty=emergencyMedicine", null, null).startsWith("200"));
        SignIn.as("newdoc4@example.com", "secret123");
        new unnamed.PrefsHelper(org.robolectric.RuntimeEnvironment.getApplication()).setOptInPrompted(true);
        app = AppDriver.launch();
        on(MainActivity.class);
        // Opens the verification form from code, with home as its argument.
        unnamed.VerifyPrompt.Companion.getInstance().showVerification(app.top(), "home");
        app.settle();
        type(R.id.first_name, "Ann");
        type(R.id.last_name, "Lee");
        type(R.id.location, "Toronto");
        click(R.id.submit);
        see("Add your e-mail");
        type(R.id.email, "ann.lee@gmail.com");
        click(R.id.form_button_submit);
        // A free-mail domain is refused with a toast that names the domain.
        toast("gmail.com is not a known school domain.");
        type(R.id.email, "ann.lee@hospital.org");
        click(R.id.form_button_submit);
        see("Only verified professionals can do this.");
        String user = account("newdoc4", "secret123");
        // A work domain opens a verification request, and the account then shows it as open with
        // status 2.
        assertTrue(user, user.contains("\"hasOpenVerificationRequest\":true") && user.contains("\"verificationStatus\":2"));
        clickText("Continue");
        on(MainActivity.class);
    }

    @Test
    public void logIn() throws Exception {
        start("testdoc@example.com");
        // A registered e-mail switches the screen to log-in.
        see("This email is already registered. Please log in.");
        type(R.id.password, "wrong-pw");
        click(R.id.button_login);
        // A wrong password fails with a toast and leaves the screen open for another try.
        toast("Login failed.");
        type(R.id.password, "password1");
        click(R.id.button_login);
        // A successful log-in leads on to the opt-in screen.
        on(IOTWOptInActivity.class);
        assertTrue(AuthManager.Companion.getInstance().isSignedIn());
    }
}
