package com.garridor.babymod.player.mcpe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection checks for the splash, and the record of which cross-promoted apps to skip.
 */
public class ConnectionUtils {

    private static final String PREFERENCES = "cross_apps";

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A connection through an HTTP proxy counts as blocked.
     */
    public static boolean isConnectionBlocked() {
        String proxy = System.getProperty("http.proxyHost");
        return proxy != null && proxy.length() > 0;
    }

    public static void onCrossAppClicked(Context context, String packageName) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(packageName, true).apply();
    }

    /**
     * An app that is installed, or whose promotion was opened before, is not promoted again.
     */
    public static boolean shouldSkipCrossApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(packageName, false);
        }
    }
}
