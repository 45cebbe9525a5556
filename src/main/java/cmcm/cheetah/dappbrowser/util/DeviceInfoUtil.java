package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts about the device and its SIM.
 */
public class DeviceInfoUtil {

    /** The mobile country code of the SIM (460 is mainland China), or 0 when there is none. */
    public static int getMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator != null && operator.length() >= 3) {
            try {
                return Integer.parseInt(operator.substring(0, 3));
            } catch (NumberFormatException ignored) {
            }
        }
        return context.getResources().getConfiguration().mcc;
    }

    public static int getMobileCountryCode(Context context) {
        return getMcc(context);
    }
}
