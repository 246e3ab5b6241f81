package com.caltevik.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import com.android.okhttp.HttpHandler;
import com.caltevik.stub.StubServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.BindException;
import java.net.ResponseCache;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Starts the stand-in backend (stubs/server) once per test JVM, on the port the manifest's ApiHostName names. */
public final class Backend {
    public static final int PORT = 8765;

    private Backend() {
    }

    public static void start() throws IOException {
        // Frames follow the clock that idle() moves: looping animations (feed captions, slide hints) would keep a full idle busy.
        ShadowChoreographer.setPaused(true);
        // Native graphics set up their cached JNI classes (libnativehelper's JniConstants) on first use, keeping the
        // calling thread's JNIEnv in a global: two app threads that first need them at once (Picasso decoding files)
        // can look classes up through each other's JNIEnv and abort the JVM ("Class not found: java/nio/FloatBuffer").
        // One buffer copy on the test thread sets them up first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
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
        // The HTTP cache that the image loader installs has no store under Robolectric, so requests go uncached.
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new HttpHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                ResponseCache.setDefault(null);
                return super.openConnection(url);
            }
        });
    }

    /** Asks the stand-in directly (token null: as nobody); returns the status code, a space and the body. */
    public static String http(String method, String path, String token, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The body of a call that must succeed. */
    public static String ok(String method, String path, String token, String json) throws IOException {
        String answer = http(method, path, token, json);
        Assert.assertTrue(method + " " + path + ": " + answer, answer.startsWith("2"));
        return answer.substring(4);
    }

    /** The body of a call as the user, after a password log-in. */
    public static String call(String method, String path, String user, String password) throws IOException {
        return ok(method, path, token(user, password), null);
    }

    public static String token(String user, String password) throws IOException {
        return ok("POST", "/auth/token?username=" + user + "&password=" + password, null, null)
                .replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
    }

    /** Runs the main looper until the condition holds; false after 30 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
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
     * Runs the main looper's due tasks, at most 50 (an animation that restarts itself when it ends keeps
     * posting), then lets 10 ms pass.
     */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
    }
}
