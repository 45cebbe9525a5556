/*
 * Reads the Firebase instance token, and reports push as supported only when Play services are
 * available and the mobile country code is not 460.
 */
package cmcm.cheetah.dappbrowser.util;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseUtils {
    public static String getFirebaseToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static boolean isPushSupported() {
        return DeviceUtils.isGooglePlayServicesAvailable(BaseApplication.getAppContext()) && !DeviceUtils.isChinaMobileCountry();
    }

}
