package com.caltevik.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A helper object that provides access to network connectivity status via
 * {@link #isConnected()}, and can register/unregister with a
 * {@link ConnectivityListener} for notification of network connectivity changes.
 *
 * @see android.net.NetworkInfo#isConnected()
 */
public class ConnectivityHelper extends BroadcastReceiver {
    /**
     * One filter shared by every instance; it matches only the system connectivity-change
     * broadcast.
     */
    private static final IntentFilter connectivityFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);

    private final Context context;

    private ConnectivityListener listener;

    /**
     * Create a new ConnectivityHelper.
     *
     * @param context
     *            A context used to access the connectivity system service.
     */
    public ConnectivityHelper(Context context) {
        this.context = context;
    }

    /**
     * Check network connectivity status.
     *
     * @return true if the network is currently connected, false otherwise.
     * @see {@link NetworkInfo#isConnected()}
     */
    public boolean isConnected() {
        // Stays false when the connectivity service is unavailable or there is no active network.
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // No active network gives null here, which counts as disconnected.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Notifies the listener of the current connectivity status on every
     * received broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are ignored; the status is queried again so the listener gets the
        // same answer as isConnected().
        if (this.listener != null) {
            this.listener.onConnectivityChanged(isConnected());
        }
    }

    /**
     * Register to listen to the {@link ConnectivityManager#CONNECTIVITY_ACTION}
     * broadcast by the system. Any broadcasts for connectivity changes will
     * trigger a check on network availability, which will then trigger the
     * {@link ConnectivityListener}.
     *
     * @param context
     *            The context to register this receiver with.
     * @param listener
     *            The listener to notify for connectivity changes.
     */
    public void register(Context context, ConnectivityListener listener) {
        // Set the listener before registering, because a broadcast may arrive as soon as
        // registration completes. A later call replaces the listener.
        this.listener = listener;
        context.registerReceiver(this, connectivityFilter);
    }

    /**
     * Unregister previously registered receivers.
     *
     * @param context
     *            The context to unregister from.
     * @throws IllegalArgumentException
     *             If the receiver was not currently registered.
     * @see {@link android.content.Context#unregisterReceiver(android.content.BroadcastReceiver)}
     */
    public void unregister(Context context) {
        // Only the registration is removed; the listener reference is kept.
        context.unregisterReceiver(this);
    }

    /**
     * Interface to notify classes when the networking status changes.
     */
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }
}
