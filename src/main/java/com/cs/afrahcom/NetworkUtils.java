/*
 * Maps the active network to one of three fixed strings, which the screens compare as text, so the
 * wording must stay in step with them.
 */
package com.cs.afrahcom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connection, as the text the screens compare. */
public class NetworkUtils {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "Not connected to Internet";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile data.
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi enabled" : "Mobile data enabled";
    }
}
