package com.caltevik.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.okhttp.HttpHandler;
import com.caltevik.stub.StubServer;
import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Starts the stand-in backend (stubs/server) once per test JVM, on the port the manifest's ApiHostName names. */
public final class Backend {
    public static final int PORT = 8765;

    private Backend() {
    }

    public static void start() throws IOException {
        if (System.getProperty("stub.started") != null) {
            return;
        }
        try {
            StubServer.start(PORT);
        } catch (BindException alreadyUp) {
            // started from another class loader of this JVM
        }
        System.setProperty("stub.started", "true");
        // The device's HttpURLConnection is Android's own (com.android.okhttp); the JVM's would
        // drop the body of a 401 answer to a POST, so the app gets the device's one here too.
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new HttpHandler() : null);
    }

    /** Runs the main looper until the condition holds; false after 15 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * Runs the main looper's due tasks, at most 500 (an animation that restarts itself when it ends keeps
     * posting), then lets 10 ms pass.
     */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
    }
}
