/*
 * Turns amount text typed by the user into numbers. parseDecimal swaps the locale's monetary
 * decimal separator for '.', and isValid and parseAmount are both built on it.
 */
package cmcm.cheetah.dappbrowser.amount;

import cmcm.cheetah.dappbrowser.util.LocaleFormats;
import cmcm.cheetah.dappbrowser.util.WeiUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads amounts written in the app's locale.
 */
public class AmountValidator {

    /** "1,5" in a comma locale and "1.5" both give 1.5; a blank amount is zero. */
    public static BigDecimal parseDecimal(String amount) {
        char separator = LocaleFormats.getDecimalFormatSymbols().getMonetaryDecimalSeparator();
        // Only the decimal separator is swapped, so grouping characters stay; in a dot locale
        // "1,000.5" makes BigDecimal throw NumberFormatException.
        String plain = amount.trim().replace(separator, '.');
        // A lone separator also counts as zero: in a comma locale "," becomes "." and gives 0.
        return plain.isEmpty() || plain.equals(".") ? BigDecimal.ZERO : new BigDecimal(plain);
    }

    /** A number above zero; "abc", "-1" and "0" are not amounts to send. */
    public static boolean isValid(String amount) {
        try {
            return parseDecimal(amount).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The amount in ETH as wei. */
    public static BigInteger parseAmount(String amount) {
        // Throws NumberFormatException on text that isValid rejects as unparsable, so check with
        // isValid first.
        return WeiUtils.etherToWei(parseDecimal(amount));
    }
}
