/*
 * Passes when the device is offline, either with no active network or with one that is not
 * connected.
 */
package com.pelsator.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes when no network is connected.
 */
public final class NetworkCondition extends PromoCondition {

    @Override
    public boolean check(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network.
        return network == null || !network.isConnected();
    }
}
