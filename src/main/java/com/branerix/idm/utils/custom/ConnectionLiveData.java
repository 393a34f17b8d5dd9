/*
 * Registers a default-network callback while the LiveData has active observers, and removes it
 * when the last one goes inactive. Each callback posts a fresh ConnectionModel with postValue,
 * because ConnectivityManager calls it off the main thread.
 */
package com.branerix.idm.utils.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.lifecycle.LiveData;

import com.branerix.idm.utils.UtilNetwork;

/**
 * The device's connectivity while observed: a value each time a network comes or goes.
 */
public class ConnectionLiveData extends LiveData<ConnectionLiveData.ConnectionModel> {

    private final Context mContext;
    private final ConnectivityManager mConnectivityManager;
    private final ConnectivityManager.NetworkCallback mCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Any new default network counts as connected, without a further check.
            postValue(new ConnectionModel(true));
        }

        @Override
        public void onLost(Network network) {
            // Losing one network does not have to mean being offline, so the value is taken from
            // UtilNetwork.isOnline at that moment.
            postValue(new ConnectionModel(UtilNetwork.isOnline(mContext)));
        }
    };

    public ConnectionLiveData(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected void onActive() {
        super.onActive();
        // A new observer gets no value until a callback fires. If a default network exists, the
        // system calls onAvailable soon after registration.
        mConnectivityManager.registerDefaultNetworkCallback(mCallback);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // This must match the registration in onActive, because unregistering a callback that is
        // not registered throws. LiveData makes onActive and onInactive alternate.
        mConnectivityManager.unregisterNetworkCallback(mCallback);
    }

    public static class ConnectionModel {
        private final boolean connected;

        ConnectionModel(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
