package com.branerix.idm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Helper class for Network utilities
 *
 */


public class UtilNetwork {

    /**
     * Check if network is online or offline
     * @param mContext context used to reach the connectivity service
     * @return true if the active network uses Wi-Fi or cellular transport
     */
    public static boolean isOnline(Context mContext) {
        // getActiveNetwork requires API 23 and the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities activeNetworkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (activeNetworkCapabilities == null) return false;
        // Only Wi-Fi and cellular count, so Ethernet, VPN-only or Bluetooth networks return false;
        // internet reachability is not checked.
        if (activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true;
        }
        if (activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true;
        }
        return false;
    }


}
