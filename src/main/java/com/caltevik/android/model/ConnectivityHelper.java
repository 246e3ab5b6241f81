/*
 * BroadcastReceiver that reports network connectivity changes to a single listener. register
 * stores the listener and subscribes to connectivity broadcasts. On each broadcast the receiver
 * asks ConnectivityManager for the current state instead of reading the intent. unregister is
 * meant for a receiver that was registered on the same context, because Android's
 * unregisterReceiver throws IllegalArgumentException otherwise.
 */
package com.caltevik.android.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper extends BroadcastReceiver {


    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }

    private static final IntentFilter connectivityFilter =
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    private final Context context;
    private ConnectivityListener listener;

    public ConnectivityHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the service exists and reports an active network that is connected. A
     * missing service or no active network gives false.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copying the field to a local makes the null check and the call use the same reference.
        final ConnectivityListener listener = this.listener;
        if (listener != null) {
            listener.onConnectivityChanged(isConnected());
        }
    }

    public void register(Context context, ConnectivityListener listener) {
        // Calling register again replaces the earlier listener.
        this.listener = listener;
        context.registerReceiver(this, connectivityFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
