package cmcm.cheetah.dappbrowser.amount;

import cmcm.cheetah.dappbrowser.util.LocaleFormats;

import java.math.BigDecimal;

/**
 * Reads amounts written in the app's locale.
 */
public class AmountValidator {

    /** "1,5" in a comma locale and "1.5" both give 1.5; a blank amount is zero. */
    public static BigDecimal parseDecimal(String amount) {
        char separator = LocaleFormats.getDecimalFormatSymbols().getMonetaryDecimalSeparator();
        String plain = amount.trim().replace(separator, '.');
        return plain.isEmpty() || plain.equals(".") ? BigDecimal.ZERO : new BigDecimal(plain);
    }
}
