package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import com.caltevik.android.ui.screens.detail.DetailActivity;
import com.caltevik.android.ui.screens.detail.comments.AddCommentActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.DetailIntentBuilder;

/** A case and what users do with it (jobs B5-B16), each from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {
    /** Signs in, starts the app and opens the case with this title as the home feed's cards do. */
    private static AppDriver openCase(String title) throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        app.start(new DetailIntentBuilder(app.top(), "Home").buildIntentForId(caseId(title), 0), -1);
        app.settle();
        assertEquals(DetailActivity.class, app.top().getClass());
        return app;
    }

    private static String caseId(String title) throws Exception {
        Matcher m = Pattern.compile("/cases/images/(\\w+)").matcher(Backend.ok("GET", "/search/top?type=case&searchTerm="
                + title.replace(' ', '+'), null, null));
        assertTrue(title, m.find());
        return m.group(1);
    }

    @Test
    public void b5_openACaseShowsItsDetailsAndComments() throws Exception {
        AppDriver app = openCase("Rash on forearm");
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("2 comments")));
        String texts = app.visibleTexts().toString();
        assertTrue(texts, texts.contains("drsmith"));
        assertTrue(texts, texts.contains("Itchy annular rash for two weeks, no fever. Thoughts?"));
    }

    @Test
    public void b9_commentOnACase() throws Exception {
        AppDriver app = openCase("Night shift question");
        android.view.ViewGroup screen = app.top().findViewById(R.id.content_container);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.comment_button) {
                screen.getChildAt(i).performClick();
            }
        }
        app.settle();
        assertEquals(AddCommentActivity.class, app.top().getClass());
        ((EditText) app.top().findViewById(2131230960)).setText("Ask about new medications too.");
        shadowOf(app.top()).clickMenuItem(2131230759);
        app.settle();
        assertEquals(DetailActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("2 comments")));
        assertTrue(Backend.ok("GET", "/cases/images/" + caseId("Night shift question"), null, null).contains("Ask about new medications too."));
    }
}
