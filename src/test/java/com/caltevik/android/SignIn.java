package com.caltevik.android;

import static org.junit.Assert.assertTrue;

import com.caltevik.android.api.content.Specialty;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.RuntimeEnvironment;
import unnamed.AuthManager;
import unnamed.PrefsHelper;

/** Signs in through the app's own AuthManager, as the log-in screen does, with the terms accepted and the e-mail opt-in already offered. */
public final class SignIn {
    private SignIn() {
    }

    public static void as(String email, String password) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AuthManager.Companion.getInstance().login(email, password, new AuthManager.LoginListener() {
            @Override
            public void onLoggedIn(boolean newUser, String username, Specialty sourceSpecialty) {
                done.set(true);
            }

            @Override
            public void onError(Exception error) {
                throw new AssertionError("log-in failed", error);
            }
        });
        assertTrue("no log-in answer", Backend.waitFor(done::get));
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        prefs.setTermsAccepted(true);
        prefs.setOptInPrompted(true);
        prefs.setPushTokenPending(false);
    }
}
