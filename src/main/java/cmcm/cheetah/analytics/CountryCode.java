/*
 * Reads and writes two string values in PreferenceProvider under the keys "cn" and "cn2". Each
 * getter passes "0" as the fallback.
 */
package cmcm.cheetah.analytics;

import cmcm.cheetah.preference.PreferenceProvider;

public class CountryCode {

    private static final String COUNTRY_CODE_KEY = "cn";
    private static final String COUNTRY_CODE2_KEY = "cn2";

    public static String getCn() {
        return PreferenceProvider.getString(COUNTRY_CODE_KEY, "0");
    }

    public static void setCn(final String cn) {
        PreferenceProvider.putString(COUNTRY_CODE_KEY, cn);
    }

    public static String getCn2() {
        return PreferenceProvider.getString(COUNTRY_CODE2_KEY, "0");
    }

    public static void setCn2(final String cn2) {
        PreferenceProvider.putString(COUNTRY_CODE2_KEY, cn2);
    }
}
