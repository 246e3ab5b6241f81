/*
 * Runs the app's registration and login calls under Robolectric against a backend started before
 * each test, and checks what each call reports. Every asynchronous call gets its own Outcome. An
 * Outcome acts as both an API callback and a login listener, and stores whatever arrives in an
 * atomic reference. The test thread then blocks in await until a value is present. One test
 * registers a fresh user, logs in again and reads the current user; the other sends a wrong
 * password and expects an HTTP 401 error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caltevik.android.AppDriver;
import com.caltevik.android.Backend;
import com.caltevik.android.api.content.Authorization;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Specialty;
import com.caltevik.android.api.content.SpecialtyCategory;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own sign-up and sign-in path (AuthManager over ApiHelper) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /** What a callback got: a result or an error. */
    static final class Outcome<T> implements ApiCallback<T>, AuthManager.LoginListener {
        /**
         * Null until a callback fires; await treats any non-null value as the answer, so null
         * results and null errors are replaced below.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            // A null success result, as a Void callback gives, is stored as the string "null" so
            // that await still ends.
            value.set(result == null ? "null" : result);
        }

        @Override
        public void onFailure(Exception e) {
            value.set(e);
        }

        @Override
        public void onLoggedIn(boolean newUser, String username, Specialty sourceSpecialty) {
            // Stores e.g. "new newdoc4217" or "known newdoc4217", the strings
            // registerThenLogInThenCurrentUser compares against; sourceSpecialty is ignored.
            value.set((newUser ? "new " : "known ") + username);
        }

        @Override
        public void onError(Exception error) {
            value.set(error == null ? new Exception("login failed") : error);
        }

        Object await() throws InterruptedException {
            // Fails the test with this message when Backend.waitFor returns false.
            assertTrue("no answer from the backend", Backend.waitFor(() -> value.get() != null));
            return value.get();
        }
    }

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Returns the first specialty of the first category; the cast throws ClassCastException when
     * the call failed, because await then returns the Exception.
     */
    private static Specialty someSpecialty() throws InterruptedException {
        Outcome<List<SpecialtyCategory>> categories = new Outcome<>();
        ApiHelper.Companion.getInstance().getSpecialtyCategories(categories);
        @SuppressWarnings("unchecked")
        List<SpecialtyCategory> list = (List<SpecialtyCategory>) categories.await();
        return list.get(0).specialties.get(0);
    }

    @Test
    public void registerThenLogInThenCurrentUser() throws Exception {
        // nanoTime modulo 100000 adds a suffix of up to five digits, e.g. newdoc4217.
        String name = "newdoc" + System.nanoTime() % 100000;
        Outcome<Void> registered = new Outcome<>();
        AuthManager.Companion.getInstance().register(name, name + "@example.com", "secret123", someSpecialty(), null, registered);
        assertEquals("new " + name, registered.await());
        assertTrue(AuthManager.Companion.getInstance().isSignedIn());

        Outcome<Void> loggedIn = new Outcome<>();
        // The same e-mail and password must now report a known user rather than a new one.
        AuthManager.Companion.getInstance().login(name + "@example.com", "secret123", loggedIn);
        assertEquals("known " + name, loggedIn.await());

        Outcome<CurrentUser> user = new Outcome<>();
        ApiHelper.Companion.getInstance().getCurrentUser(user);
        assertEquals(name, ((CurrentUser) user.await()).getUsername());
    }

    @Test
    public void wrongPasswordIsRefusedWith401() throws Exception {
        Outcome<Authorization> login = new Outcome<>();
        // Goes through ApiHelper rather than AuthManager, so the ApiCallback side of Outcome
        // receives the raw failure.
        ApiHelper.Companion.getInstance().login("testdoc@example.com", "not-the-password", login);
        Object answer = login.await();
        assertTrue(answer instanceof HyperApi.ApiException);
        HyperApi.ApiException e = (HyperApi.ApiException) answer;
        assertNotNull(e.getResponse());
        assertEquals(401, e.getResponse().getCode());
        assertFalse(AuthManager.Companion.getInstance().isSignedIn());
    }
}
