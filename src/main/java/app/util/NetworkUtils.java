package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the ad requests.
 */
public class NetworkUtils {

    /**
     * True when the device has a connected network. Every caller passes false for the three
     * flags; they do not change the result.
     */
    public static boolean checkInternet(Context context, boolean flag1, boolean flag2, boolean flag3) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
