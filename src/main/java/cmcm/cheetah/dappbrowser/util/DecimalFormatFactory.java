/*
 * Both formats use the pattern "#.#", which gives at most one fraction digit, rounded half-even:
 * 2.25 gives "2.2" and 3.0 gives "3". Only the source of the separator symbols differs.
 */
package cmcm.cheetah.dappbrowser.util;

import java.text.DecimalFormat;

/**
 * Decimal formats in the app's locale.
 */
public class DecimalFormatFactory {

    public static DecimalFormat create() {
        return new DecimalFormat("#.#", LocaleFormats.getDecimalFormatSymbols());
    }

    /** A decimal format with the given locale's symbols (the pattern is applied by the caller). */
    public static DecimalFormat newDecimalFormat(java.util.Locale locale) {
        return new DecimalFormat("#.#", java.text.DecimalFormatSymbols.getInstance(locale));
    }
}
