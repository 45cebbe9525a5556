package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Facts about the device and its SIM. */
public class DeviceInfoUtil {

    /** The SIM's mobile country code (the first three digits of its operator), or 0 without one. */
    public static int getMobileCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null || operator.length() < 3) {
            return 0;
        }
        try {
            return Integer.parseInt(operator.substring(0, 3));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The same code, under the name the search screen uses (460 is mainland China). */
    public static int getMcc(Context context) {
        return getMobileCountryCode(context);
    }
}
