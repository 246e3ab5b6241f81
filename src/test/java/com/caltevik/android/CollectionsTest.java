package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.caltevik.android.ui.screens.collections.AddToCollectionActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Collections (jobs F1-F2), each from the signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }

    /** The items of testdoc's default collection, as the stand-in holds them. */
    private static String savedItems() throws Exception {
        String token = Backend.token("testdoc@example.com", "password1");
        String id = find("/collections/(\\w+)\"", Backend.ok("GET", "/collections?username=testdoc", token, null));
        return Backend.ok("GET", "/collections/" + id + "/items", token, null);
    }

    private static View first(View v, int id) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void f1_saveACaseToACollection() throws Exception {
        AppDriver app = home();
        String before = savedItems();
        assertTrue(Backend.waitFor(() -> first(app.top().getWindow().getDecorView(), R.id.saveButton) != null));
        first(app.top().getWindow().getDecorView(), R.id.saveButton).performClick();
        app.settle();
        assertEquals(AddToCollectionActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Saved")));
        ViewGroup list = (ViewGroup) first(app.top().getWindow().getDecorView(), android.R.id.list);
        list.getChildAt(0).performClick();
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
        String after = savedItems();
        assertTrue(after, after.split("/cases/images/").length > before.split("/cases/images/").length);
    }
}
