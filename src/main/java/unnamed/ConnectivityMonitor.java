/*
 * Tracks whether the device has an active connected network and tells a Glide connectivity
 * listener when that status flips. register reads the current status into connected, then
 * subscribes the broadcast receiver to connectivity-change broadcasts. Each broadcast recomputes
 * the status, and the listener is called only when it differs from the previous value. The
 * registered flag makes repeated register and unregister calls do nothing, and onStart and onStop
 * drive those two methods.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bumptech.glide.util.Preconditions;

/**
 * Notifies a listener of network connectivity changes.
 */
public final class ConnectivityMonitor implements com.bumptech.glide.manager.ConnectivityMonitor {

    /** application context */
    public final Context context;

    /** receiver */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {

        /** when connectivity changed */
        @Override public void onReceive(Context context, Intent intent) {
            // Comparing against the previous value drops repeat broadcasts: two broadcasts that
            // both read true produce at most one listener call.
            boolean wasConnected = connected;
            connected = isConnected(context);
            if (wasConnected != connected) {

                if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                    Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + connected);
                }

                listener.onConnectivityChanged(connected);
            }
        }
    };

    /** listener */
    public final com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener listener;

    public boolean connected;
    public boolean registered = false;

    public ConnectivityMonitor(Context context, com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener listener) {
        // Keeping the application context avoids holding a shorter-lived context, such as an
        // Activity, for as long as the receiver stays registered.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Returns {@code true} if the network is connected and {@code false } otherwise.
     */
    @SuppressLint("MissingPermission")
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = Preconditions.checkNotNull((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Defaults to true; only a null or unconnected active network turns it false.
        boolean networkConnected = true;

        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                networkConnected = false;
            }
        } catch (RuntimeException exception) {
            // Assume connected when the status can't be read.
            if (Log.isLoggable("ConnectivityMonitor", Log.WARN)) {
                Log.w("ConnectivityMonitor", "Failed to determine connectivity status when connectivity changed", exception);
            }
        }

        return networkConnected;
    }

    /**
     * Stops receiving connectivity changes.
     */
    public final void unregister() {
        // Without this guard, unregisterReceiver on a receiver that is not registered would throw
        // IllegalArgumentException.
        if (!registered) {
            return;
        }
        context.unregisterReceiver(receiver);
        registered = false;
    }

    /**
     * Starts receiving connectivity changes.
     */
    public final void register() {
        if (registered) {
            return;
        }

        // Read the current state before registering.
        connected = isConnected(context);

        // If registration throws SecurityException, registered stays false, so a later register
        // call tries again; connected keeps the value read above.
        try {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        } catch (SecurityException exception) {
            if (Log.isLoggable("ConnectivityMonitor", Log.WARN)) {
                Log.w("ConnectivityMonitor", "Failed to register", exception);
            }
        }
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }

    /**
     * Nothing is released here; the receiver is unregistered in onStop.
     */
    @Override
    public void onDestroy() {
        // Do nothing.
    }
}
