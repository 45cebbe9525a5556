package cmcm.cheetah.dappbrowser.util;

import java.text.DecimalFormat;

/**
 * Decimal formats in the app's locale.
 */
public class DecimalFormatFactory {

    public static DecimalFormat create() {
        return new DecimalFormat("#.#", LocaleFormats.getDecimalFormatSymbols());
    }
}
