/*
 * Turns connectivity broadcasts into a boolean stream. On CONNECTIVITY_ACTION it works out whether
 * there is an active Wi-Fi or mobile network and passes the result to the application's network
 * subject through onNext. queryConnectionType reads the active network only when the
 * ConnectivityManager exists and the network-state permissions are granted. With no active
 * network, no permission, or a network type other than Wi-Fi or mobile, the code reports
 * disconnected.
 */
package cmcm.cheetah.dappbrowser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean connected = isConnected(context);
            BaseApplication.getInstance().getNetworkSubject().onNext(connected);
        }
    }

    // 0: no connection, 1: wifi, 2: mobile
    private static int queryConnectionType(Context context) {
        int connectionType = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the permissions the result stays 0, so isConnected returns false even on a
        // working network.
        if (cm != null && PermissionUtils.hasPermissions(context, PermissionUtils.networkStatePermissions)) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Any network type other than these two leaves the value at 0.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    connectionType = 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    connectionType = 2;
                }
            }
        }
        return connectionType;
    }

    public static boolean isConnected(Context context) {
        // Example: an active Wi-Fi network gives type 1, so the result is true. No network gives
        // 0, so the result is false.
        return getConnectionType(context) != 0;
    }

    /**
     * Maps 1 and 2 to themselves and every other value to 0, so the result is always 0, 1 or 2.
     */
    private static int getConnectionType(Context context) {
        int connectionType = queryConnectionType(context);
        switch (connectionType) {
            case 1:
                connectionType = 1;
                break;
            case 2:
                connectionType = 2;

                break;
            default:
                connectionType = 0;
                break;
        }

        return connectionType;
    }

}
