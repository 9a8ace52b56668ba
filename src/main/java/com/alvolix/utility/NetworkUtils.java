/*
 * Reports whether an active network is connected. When the answer is no, it shows a long toast
 * itself, so callers only need to branch on the result. SearchFragmentTest clears the active
 * network to check that the toast appears and no request is sent.
 */
package com.alvolix.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtils {

    /**
     * True when a network is connected; otherwise tells the user so and returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
        return false;
    }
}
