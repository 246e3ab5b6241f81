package com.caltevik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import unnamed.HttpTransport;

/**
 * Runs the app as the system would: starts the launcher activity, then each activity the app starts, delivers results
 * back to the activity that asked for them, and lets the stand-in backend answer in between.
 */
public final class AppDriver {
    /** An activity of the stack, and who asked for its result with which request. */
    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent request;
        int requestCode = -1;
        boolean resumed;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> startedByActivities = new ArrayList<>();

    /** Starts the app from its launcher intent and follows it until it settles. */
    @SuppressWarnings("unchecked")
    public static AppDriver launch() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device creates the manifest's content providers as the app starts; Firebase's start-up one is
        // created here (androidx's FileProvider would keep one test's paths for the next in a static cache).
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (provider.name.startsWith("com.google.firebase.")) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        }
        AppDriver driver = new AppDriver();
        driver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        driver.settle();
        return driver;
    }

    /** Signs in and starts a screen from its own intent, as the app's own entries to it would. */
    public static AppDriver signedInAt(Intent screen, String user, String password) throws Exception {
        Backend.start();
        SignIn.as(user, password);
        AppDriver app = new AppDriver();
        app.start(screen, -1);
        app.settle();
        return app;
    }

    /**
     * A rule that ends each test only when the app has no request open. Robolectric resets the device after each test
     * (the package manager forgets the app, the next test's Application is made anew); a request finishing after that
     * records its metrics (MetricsInterceptor) against the reset state on its own thread, throws there, and the
     * analytics SDK's crash handler then ends the JVM with exit code 10.
     */
    public static TestRule finishRequests() {
        return (test, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } finally {
                    Backend.waitFor(() -> HttpTransport.HttpTransportCompanion.getIdlingResource().isIdleNow());
                }
            }
        };
    }

    /** Starts an activity on top of the others, as if the top one had asked for it (for a result when code >= 0). */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent, int requestCode) throws Exception {
        Entry entry = new Entry();
        if (!stack.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
            Entry forwarding = stack.get(stack.size() - 1);
            entry.caller = forwarding.caller;
            entry.request = forwarding.request;
            entry.requestCode = forwarding.requestCode;
            forwarding.caller = null;
        } else if (!stack.isEmpty() && requestCode >= 0) {
            entry.caller = top();
            entry.request = intent;
            entry.requestCode = requestCode;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The system closes the running activity of that class and all above it, then starts it anew.
            for (int i = 0; i < stack.size(); i++) {
                if (type.isInstance(stack.get(i).controller.get())) {
                    while (stack.size() > i) {
                        Entry closed = stack.remove(stack.size() - 1);
                        pause(closed);
                        closed.controller.destroy();
                    }
                }
            }
        }
        entry.controller = Robolectric.buildActivity(type, intent);
        shadowOf(entry.controller.get()).setIsTaskRoot(stack.stream().allMatch(below -> below.controller.get().isFinishing()));
        if (!stack.isEmpty()) {
            pause(stack.get(stack.size() - 1));
        }
        stack.add(entry);
        entry.controller.create();
        if (!entry.controller.get().isFinishing()) {
            entry.controller.start().postCreate(null).resume().visible();
            entry.resumed = true;
        }
        return entry.controller.get();
    }

    private static void pause(Entry entry) {
        if (entry.resumed) {
            entry.controller.pause().stop();
            entry.resumed = false;
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Follows started and finished activities, with the backend answering, until nothing changes and no request is open for a while. */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (!stack.isEmpty() && System.currentTimeMillis() - quietSince < 700 && System.currentTimeMillis() < end) {
            long busySince = System.currentTimeMillis();
            Backend.idle();
            boolean changed = false;
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                startedByActivities.add(next.intent);
                start(next.intent, next.requestCode);
                changed = true;
            }
            // Activities that a non-activity context (the Application, a receiver) starts.
            Intent other = changed ? null : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (other != null && other.getComponent() != null && !startedByActivities.remove(other)) {
                start(other, -1);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                Entry entry = stack.get(i);
                Activity activity = entry.controller.get();
                if (activity.isFinishing()) {
                    stack.remove(i);
                    pause(entry);
                    entry.controller.destroy();
                    if (entry.caller != null && !entry.caller.isDestroyed()) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(entry.caller).receiveResult(entry.request, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (!stack.isEmpty() && i == stack.size()) {
                        Entry below = stack.get(i - 1);
                        if (!below.controller.get().isFinishing()) {
                            below.controller.restart().resume();
                            below.resumed = true;
                        }
                    }
                    changed = true;
                }
            }
            // A task that kept the main thread busy (a slow machine) may have let answers arrive meanwhile.
            if (changed || !HttpTransport.HttpTransportCompanion.getIdlingResource().isIdleNow()
                    || System.currentTimeMillis() - busySince > 250) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** The visible texts of the top activity, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the top activity into a PNG file. */
    public void screenshot(String path) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
