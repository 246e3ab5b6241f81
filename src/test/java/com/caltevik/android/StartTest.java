package com.caltevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltevik.android.ui.screens.login.CreateAccountActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.screens.main.UpdateActivity;
import com.caltevik.android.ui.screens.outage.OutageActivity;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, Application class, version check, then the first screen (signed-out cases first). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void a_signedOutStartOpensSignUp() throws Exception {
        AppDriver app = AppDriver.launch();
        assertEquals(CreateAccountActivity.class, app.top().getClass());
    }

    @Test
    public void b_refusedVersionShowsTheUpdateScreen() throws Exception {
        Backend.start();
        Backend.ok("POST", "/admin/versioncontrol?minVersion=9.0", null, null);
        try {
            AppDriver app = AppDriver.launch();
            assertEquals(UpdateActivity.class, app.top().getClass());
            assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Please update to version 9.0 or later.")));
        } finally {
            Backend.ok("POST", "/admin/versioncontrol", null, null);
        }
    }

    @Test
    public void c_signedInStartShowsTheHomeFeed() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        AppDriver app = AppDriver.launch();
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(app.visibleTexts().toString(), Backend.waitFor(() -> app.visibleTexts().contains("Two tracings from the same patient, before and after a stress test.")));
    }

    @Test
    public void d_outageOpensTheNotice() throws Exception {
        Backend.start();
        SignIn.as("testdoc@example.com", "password1");
        Backend.ok("POST", "/admin/outage?on=true", null, null);
        try {
            AppDriver app = AppDriver.launch();
            assertEquals(OutageActivity.class, app.top().getClass());
        } finally {
            Backend.ok("POST", "/admin/outage?on=false", null, null);
        }
    }
}
