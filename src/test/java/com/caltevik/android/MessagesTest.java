package com.caltevik.android;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.caltevik.android.ui.screens.dm.NewConversationActivity;
import com.caltevik.android.ui.screens.dm.onboarding.OnboardingWizardActivity;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Direct messages (nothing in the app starts these screens, so each starts from its own intent, signed in). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true);
    }

    private static AppDriver open(Class<?> screen, String email, String password) throws Exception {
        Backend.start();
        SignIn.as(email, password);
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), screen), -1);
        app.settle();
        return app;
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void h1_newConversationSendsMessageRequest() throws Exception {
        AppDriver app = open(NewConversationActivity.class, "testdoc@example.com", "password1");
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("drsmith (Dana Smith)")));
        ListView colleagues = (ListView) withText(app.top().getWindow().getDecorView(), "drsmith (Dana Smith)").getParent();
        colleagues.performItemClick(colleagues.getChildAt(0), 0, colleagues.getItemIdAtPosition(0));
        app.settle();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("drsmith"));
        View send = withText(app.top().findViewById(R.id.messageInputContainer), "Send");
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("Could you look at my ECG case?");
        send.performClick();
        assertTrue(app.visibleTexts().toString(),
                Backend.waitFor(() -> app.visibleTexts().contains("You: Could you look at my ECG case?")));
        String invites = CmeTest.call("GET", "/dm/invites", "drsmith", "password2");
        assertTrue(invites, invites.contains("\"text\":\"Could you look at my ECG case?\""));
    }

    @Test
    public void h2_setUpLetsColleaguesFindMe() throws Exception {
        AppDriver app = open(OnboardingWizardActivity.class, "nursekim@example.com", "password3");
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Let colleagues find you")));
        withText(app.top().getWindow().getDecorView(), "Allow").performClick();
        app.settle();
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("You are ready to message")));
        String settings = CmeTest.call("GET", "/dm/settings", "nursekim", "password3");
        assertTrue(settings, settings.contains("\"discoverable\":true"));
        android.app.Activity wizard = app.top();
        withText(wizard.getWindow().getDecorView(), "Start messaging").performClick();
        assertTrue("wizard still open", Backend.waitFor(wizard::isFinishing));
        String state = CmeTest.call("GET", "/dm/onboarding", "nursekim", "password3");
        assertTrue(state, state.contains("\"status\":\"complete\"") && state.contains("\"discoverable\":\"complete\""));
    }
}
