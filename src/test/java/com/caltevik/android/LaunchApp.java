package com.caltevik.android;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the app from its launcher, through its Application
 * class, against the stand-in backend, and shows the screen it settles on as target/screen.png and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Rule
    public final TestRule requests = AppDriver.finishRequests();

    @Test
    public void launch() throws Exception {
        AppDriver app = AppDriver.launch();
        app.screenshot("target/screen.png");
        System.out.println("Screen: " + app.top().getClass().getName() + " (target/screen.png)");
        for (String text : app.visibleTexts()) {
            System.out.println("  " + text);
        }
    }
}
