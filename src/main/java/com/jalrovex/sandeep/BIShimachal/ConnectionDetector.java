package com.jalrovex.sandeep.BIShimachal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is up, the same test as the screens' isOnline() methods.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * A network that is still connecting counts as connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network means no connection at all. A network that is still connecting passes,
        // so a request can still fail and fall to the caller's error path.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
