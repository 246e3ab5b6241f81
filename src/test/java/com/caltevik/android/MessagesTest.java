/*
 * Robolectric tests of direct messages. Each starts its screen from its own intent through
 * AppDriver.signedInAt rather than by navigating the app. One test sends a first message to a
 * colleague. The other walks the setup wizard from an all-false starting state. Each checks the
 * screen's text, then reads the recipient's invites, settings or onboarding state back from
 * Backend.
 */
package com.caltevik.android;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.caltevik.android.api.content.DMOnboardingState;
import com.caltevik.android.ui.screens.dm.NewConversationActivity;
import com.caltevik.android.ui.screens.dm.onboarding.OnboardingWizardActivity;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Direct messages (nothing in the app starts these screens, so each starts from its own intent, signed in). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * As a JUnit rule this runs around every test method in the class.
     */
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    /**
     * View.findViewsWithText matches parts of the text, ignoring case, so the first match is
     * returned even if it only contains the text. The assertion fails, showing the text, when
     * nothing matches.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void h1_newConversationSendsMessageRequest() throws Exception {
        AppDriver app = AppDriver.signedInAt(new Intent(RuntimeEnvironment.getApplication(), NewConversationActivity.class), "testdoc@example.com", "password1");
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("drsmith (Dana Smith)")));
        // The text view's parent is taken to be the colleague ListView. Position 0 is clicked, so
        // the colleague is expected to be its first row.
        ListView colleagues = (ListView) withText(app.top().getWindow().getDecorView(), "drsmith (Dana Smith)").getParent();
        colleagues.performItemClick(colleagues.getChildAt(0), 0, colleagues.getItemIdAtPosition(0));
        app.settle();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("drsmith")));
        View send = withText(app.top().findViewById(R.id.messageInputContainer), "Send");
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("Could you look at my ECG case?");
        send.performClick();
        // The conversation shows the sent line with a "You: " prefix.
        assertTrue(app.visibleTexts().toString(),
                Backend.waitFor(() -> app.visibleTexts().contains("You: Could you look at my ECG case?")));
        // The message is stored as an invite for the recipient, read back with the recipient's own
        // credentials.
        String invites = Backend.call("GET", "/dm/invites", "drsmith", "password2");
        assertTrue(invites, invites.contains("\"text\":\"Could you look at my ECG case?\""));
    }

    @Test
    public void h2_setUpLetsColleaguesFindMe() throws Exception {
        // Callers hand the wizard the state it starts from: no step done yet.
        AppDriver app = AppDriver.signedInAt(new Intent(RuntimeEnvironment.getApplication(), OnboardingWizardActivity.class)
                .putExtra("PARAM_OB_STATE", DMOnboardingState.getTestInstance(false, false, false, false, false)),
                "nursekim@example.com", "password3");
        // With no step done, the wizard opens on the discoverability step. Allow then leads to the
        // contacts step.
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Let colleagues find you")));
        withText(app.top().getWindow().getDecorView(), "Allow").performClick();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Find colleagues in your contacts")));
        // Skipping contacts ends the wizard on its ready screen.
        withText(app.top().getWindow().getDecorView(), "Not now").performClick();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("You are ready to message")));
        String settings = Backend.call("GET", "/dm/settings", "nursekim", "password3");
        // Allow must have set the account to be findable on the backend.
        assertTrue(settings, settings.contains("\"discoverable\":true"));
        // Kept so isFinishing() can be polled after the wizard is no longer the top activity.
        android.app.Activity wizard = app.top();
        withText(wizard.getWindow().getDecorView(), "Start messaging").performClick();
        assertTrue("wizard still open", Backend.waitFor(wizard::isFinishing));
        String state = Backend.call("GET", "/dm/onboarding", "nursekim", "password3");
        // The stored state must show the wizard complete, the discoverability step done and the
        // contacts step skipped.
        assertTrue(state, state.contains("\"status\":\"complete\"") && state.contains("\"discoverable\":\"complete\"")
                && state.contains("\"contacts\":\"skipped\""));
    }
}
