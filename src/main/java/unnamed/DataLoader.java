/*
 * Drives a LoaderSource and reports its progress to the registered LoaderListeners. load first
 * checks network and sign-in, then has the source start its requests and adds the returned count
 * to a ReferenceCounter; each LoadResultHandler result takes one back off. The counter's activated
 * and idle callbacks become load-started and errors notifications, and while it is active, further
 * load calls start nothing. start and stop register and unregister for connectivity changes, and
 * regaining a connection triggers a reload.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.caltevik.android.model.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

public class DataLoader implements ReferenceCounter.CounterListener, ConnectivityHelper.ConnectivityListener {

    private final List<LoaderListener> listeners;
    private final LoaderSource source;
    protected final ConnectivityHelper connectivity;
    private final ReferenceCounter throttler;
    private final Context context;
    private final LoadResultHandler callback;
    private final List<Exception> errors;
    /**
     * Last known connectivity, used to detect a change from offline to online.
     */
    private boolean connected;
    private int errorCount;

    public DataLoader(Context context, LoaderSource source) {
        this.source = source;
        this.listeners = new ArrayList<>();
        this.connectivity = new ConnectivityHelper(context);
        this.throttler = new ReferenceCounter();
        this.throttler.setListener(this);
        this.context = context;
        this.callback = new LoadResultHandler();
        this.errors = new ArrayList<>();
    }

    public void addListener(LoaderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            // Only a transition from disconnected to connected reloads, so repeated connected
            // events start no extra loads.
            if (!connected) {
                connected = true;
                reload();
            }
        } else {
            connected = false;
        }
    }

    public void start() {
        // Seeding this from the current state keeps a connected event that arrives while already
        // online from causing a reload.
        connected = connectivity.isConnected();
        connectivity.register(context, this);
    }

    public void stop() {
        connectivity.unregister(context);
    }

    public boolean load() {

        for (LoaderListener listener : listeners) {
            listener.onConnectivityChanged(connectivity.isConnected());
        }

        // When network or sign-in is missing, listeners get onLoadFinished at once and false is
        // returned.
        if (!canLoad()) {
            notifyLoadFinished();
            return false;
        }

        if (!isThrottled()) {
            // Error state is reset only when a new round actually starts, so errors from a round
            // still in flight remain until onIdle reports them.
            errorCount = 0;
            errors.clear();

            int updated = source.load(callback);

            // The count must match the results later sent to callback. For example, a source that
            // starts one request returns 1, and its single onSuccess or onFailure decrements the
            // counter back.
            throttler.increment(updated);

            return updated > 0;
        }

        return false;
    }

    protected boolean canLoad() {
        if (source.requiresNetwork() && !connectivity.isConnected()) {
            return false;
        }

        if (source.requiresAuth() && !AuthManager.Companion.getInstance().isSignedIn()) {
            return false;
        }

        return true;
    }

    public boolean isThrottled() {
        return throttler.isActive();
    }

    public interface LoaderSource {
        boolean requiresAuth();

        boolean requiresNetwork();

        int load(LoadResultHandler loadResultHandler);
    }

    public interface LoaderListener {
        void onConnectivityChanged(boolean isConnected);

        void onLoadStarted();

        void onErrors(int errors, List<Exception> exceptions);

        void onLoadFinished();
    }

    @Override
    public void onActivated(ReferenceCounter counter) {
        notifyLoadStarted();
    }

    @Override
    public void onIdle(ReferenceCounter counter) {
        notifyErrors();
    }

    protected void notifyLoadStarted() {
        for (LoaderListener listener : listeners) {
            listener.onLoadStarted();
        }
    }

    protected void notifyErrors() {
        // Listeners get null when no errors were recorded, otherwise a copy, so clearing errors on
        // the next load leaves their list unchanged.
        List<Exception> sourceErrors = errors.isEmpty() ? null : new ArrayList<>(errors);
        for (LoaderListener listener : listeners) {
            listener.onErrors(errorCount, sourceErrors);
        }
    }

    protected void notifyLoadFinished() {
        for (LoaderListener listener : listeners) {
            listener.onLoadFinished();
        }
    }

    protected void reload() {
        load();
    }

    protected void resumeThrottle() {
        throttler.decrement();
    }

    public final class LoadResultHandler {
        public void onSuccess() {
            resumeThrottle();
        }

        public void onFailure(Exception exception) {
            // The failure is recorded before the counter is decremented, so it is already counted
            // when the counter is updated.
            errorCount++;
            errors.add(exception);
            resumeThrottle();

            Log.e("DataLoader", "Loader Error", exception);
        }
    }
}
