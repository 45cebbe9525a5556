/*
 * Converts between wei, held as BigInteger, and ether, held as BigDecimal, using a factor of
 * 10^18. It also formats amounts with a fixed number of decimals, always rounding down, and
 * converts amounts through an ExchangeRate. Hex input goes through EthUtils, and text amounts go
 * through AmountValidator.
 */
package cmcm.cheetah.dappbrowser.util;

import cmcm.cheetah.dappbrowser.amount.AmountValidator;
import cmcm.cheetah.dappbrowser.model.network.ExchangeRate;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Locale;

public class WeiUtils {


    public static String formatWeiString(String wei) {
        return formatWei(EthUtils.hexToBigInteger(wei));
    }
    public static String formatWei(BigInteger wei) {
        BigDecimal amount = weiToEther(wei);
        return formatEther(amount);
    }

    private static final BigDecimal WEI_PER_ETHER = new BigDecimal("1000000000000000000");

    public static String formatEther(BigDecimal amount) {
        // Truncates and does not round, e.g. 1.23456789 prints as 1.234567; the decimal separator
        // follows LocaleFormats.getLocale().
        return String.format(LocaleFormats.getLocale(), "%.6f", amount.setScale(6, BigDecimal.ROUND_DOWN));
    }

    public static String formatEtherPrecise(BigInteger wei) {
        return formatEtherPrecise(weiToEther(wei));
    }

    public static String formatEtherPrecise(BigDecimal amount) {
        // As formatEther, but with ten decimals.
        return String.format(LocaleFormats.getLocale(), "%.10f", amount.setScale(10, BigDecimal.ROUND_DOWN));
    }

    public static BigDecimal weiToEther(BigInteger wei) {
        // Division by a power of ten always ends, so it cannot throw; the result is cut to 16
        // decimals, so 1 wei becomes 0 and 1500000000000000000 wei becomes 1.5. Null gives 0.
        return wei == null ? BigDecimal.ZERO : (new BigDecimal(wei)).divide(WEI_PER_ETHER).setScale(16, BigDecimal.ROUND_DOWN);
    }

    public static BigInteger etherToWei(BigDecimal ether) {
        // Any fraction of a wei is dropped: 0.0000000000000000015 ether gives 1.
        return ether.multiply(WEI_PER_ETHER).toBigInteger();
    }

    public static BigInteger parseToUnits(String ether, int decimals) {
        // Scales by 10^decimals and drops the rest, e.g. "1.5" with 6 decimals gives 1500000;
        // malformed text throws NumberFormatException.
        return new BigDecimal(ether).multiply(new BigDecimal("10").pow(decimals)).toBigInteger();
    }

    public static boolean isPositive(BigDecimal amount) {
        // True only for at least 0.000001 after truncation, so 0.0000009 counts as not positive.
        return amount.setScale(6, BigDecimal.ROUND_DOWN).compareTo(BigDecimal.ZERO) == 1;
    }

    public static String encodeHexAmount(String valueText) {
        String hexAmount;
        // Empty text encodes as "0x0"; other text goes through AmountValidator and EthUtils.
        if (valueText.isEmpty())
        {
            hexAmount = "0x0";
        }
        else
        {
            BigInteger amountWei = AmountValidator.parseAmount(valueText);
            hexAmount = EthUtils.toHexString(amountWei);
        }

        return hexAmount;
    }

    public static String formatConvertedFiat(ExchangeRate exchangeRate, BigDecimal ethAmount) {
        // The product keeps 16 significant digits and prints with two decimals and an English dot,
        // e.g. rate 250 times 0.5 gives "125.00".
        BigDecimal converted = exchangeRate.getRate().multiply(ethAmount, MathContext.DECIMAL64);
        DecimalFormat df = DecimalFormatFactory.newDecimalFormat(Locale.ENGLISH);
        df.applyPattern("0.00");
        return df.format(converted);
    }

    public static String formatConvertedCrypto(ExchangeRate exchangeRate, BigDecimal ethAmount) {
        // Divides the amount by the rate, cut to 16 decimals, and prints six, e.g. 125 over 250
        // gives "0.500000"; a zero rate throws ArithmeticException.
        BigDecimal converted = ethAmount.divide(exchangeRate.getRate(), 16, BigDecimal.ROUND_DOWN);
        DecimalFormat df = DecimalFormatFactory.newDecimalFormat(Locale.ENGLISH);
        df.applyPattern("0.000000");
        return df.format(converted);
    }

}
