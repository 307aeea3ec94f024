/*
 * Answers whether the device's active network can carry traffic over cellular, Wi-Fi or Ethernet,
 * using the Android ConnectivityManager of the held context.
 */
package com.teltenor.up.manager;

import android.content.Context;

import common.Callbacks;

public final class ConnectivityChecker {
    public static ConnectivityChecker instance;
    public static final Callbacks instanceFactory = new Callbacks(26);

    public final Context context;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, and returns whatever instanceFactory.obtain gives for this context.
     */
    public static final synchronized ConnectivityChecker getInstance(Context context) {
        return instanceFactory.obtain(context);
    }

    /**
     * Any one of the three transports makes the result true, and a network reporting none of them
     * counts as unavailable. A missing connectivity service or no reported capabilities also gives
     * false.
     */
    public final boolean isNetworkAvailable() {
        Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.ConnectivityManager cm =
                systemService instanceof android.net.ConnectivityManager
                        ? (android.net.ConnectivityManager) systemService
                        : null;
        android.net.NetworkCapabilities networkCapabilities = null;
        if (cm != null) {
            networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        }
        boolean res = false;
        if (networkCapabilities != null) {
            res = networkCapabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
            res |= networkCapabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI);
            res |= networkCapabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET);
        }
        return res;
    }
}
