package com.caltevik.android;

import static org.junit.Assert.assertEquals;

import com.caltevik.android.ui.screens.login.CreateAccountActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, Application class, version check, then the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void signedOutStartOpensSignUp() throws Exception {
        AppDriver app = AppDriver.launch();
        assertEquals(CreateAccountActivity.class, app.top().getClass());
    }
}
