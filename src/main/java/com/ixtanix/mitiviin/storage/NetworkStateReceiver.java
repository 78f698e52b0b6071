/*
 * Tracks whether the device is online from connectivity broadcasts and passes that state to
 * registered listeners. The state stays null until a broadcast settles it, and listeners hear
 * nothing until then. After that, every handled broadcast and every new registration triggers
 * onConnected or onDisconnected.
 */
package com.ixtanix.mitiviin.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public class NetworkStateReceiver extends BroadcastReceiver {

    protected Set<NetworkStateListener> listeners = new HashSet<>();
    /**
     * Null means unknown; a broadcast showing neither a connected active network nor the
     * no-connectivity flag leaves it unchanged.
     */
    protected Boolean connected;

    private void notifyListener(NetworkStateListener listener) {
        if (connected != null && listener != null) {
            if (connected) {
                listener.onConnected();
            }
            else{
                listener.onDisconnected();
            }
        }
    }

    private void notifyAllListeners() {
        for (NetworkStateListener listener : listeners) {
            notifyListener(listener);
        }
    }

    /**
     * A listener added after the state is known is told it at once; adding the same listener twice
     * keeps one set entry but notifies it again.
     */
    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored, so they neither change the state nor notify
        // anyone.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // A connected active network wins over the no-connectivity extra; when neither applies,
        // the previous state is kept and still sent to all listeners.
        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        }
        else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            connected = false;
        }
        notifyAllListeners();
    }

    public interface NetworkStateListener {
        void onConnected();
        void onDisconnected();
    }
}
