package com.dalvolor.pro.hdSupport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

    Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * True when the active network reports itself connected; false with no active network.
     */
    public final boolean isConnected() {
        // Needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
