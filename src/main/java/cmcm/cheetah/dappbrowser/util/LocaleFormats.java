/*
 * Reads the device's default locale afresh on each call, along with that locale's decimal symbols,
 * so a change of system language applies to the next number that is formatted.
 */
package cmcm.cheetah.dappbrowser.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The locale that numbers and dates are written in.
 */
public class LocaleFormats {

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static DecimalFormatSymbols getDecimalFormatSymbols() {
        return DecimalFormatSymbols.getInstance(getLocale());
    }
}
