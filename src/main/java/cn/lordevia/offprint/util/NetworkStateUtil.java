package cn.lordevia.offprint.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.lordevia.offprint.App;

/**
 * Network state from ConnectivityManager. The flags hold the state last seen by refresh; init
 * registers this receiver on the App, and each connectivity change runs a NetworkStateChecker,
 * which tells the APP observers when the flags changed. The is* queries ask the system each time.
 */
public class NetworkStateUtil extends BroadcastReceiver {
    public static boolean wifiConnected;
    public static boolean mobileConnected;

    public static void init() {
        refresh(App.getInstance());
        App.getInstance().registerReceiver(new NetworkStateUtil(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new NetworkStateChecker(this, context).run();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static void refresh(Context context) {
        NetworkInfo info = activeNetwork(context);
        wifiConnected = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        mobileConnected = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isAvailable() {
        return activeNetwork(App.getInstance()) != null;
    }

    public static boolean isNetworkAvailable() {
        return isAvailable();
    }

    public static boolean isConnected() {
        return isAvailable();
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork(App.getInstance());
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork() {
        return isMobileConnected();
    }

    /** "WIFI", "MOBILE" or "OTHER" for the connected network; "UNKNOWN" without one. */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork(App.getInstance());
        if (info == null) {
            return "UNKNOWN";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }
}
