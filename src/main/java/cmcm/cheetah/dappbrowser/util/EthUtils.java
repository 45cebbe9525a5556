/*
 * Hex and amount helpers for Ethereum-style values: converting between 0x-prefixed hex, byte
 * arrays and BigInteger, attaching an external signature to an unsigned RLP transaction, and
 * rendering integer token amounts as decimal strings. signTransaction decodes with RlpCodec,
 * checks the nine-field layout, fills in v, r and s, and re-encodes. formatAmount parses hex,
 * scales by the token's decimals through toDecimalAmount, and formats with the truncating
 * DecimalFormat from createDecimalFormat.
 */
package cmcm.cheetah.dappbrowser.util;

import cmcm.cheetah.dappbrowser.amount.AmountValidator;
import cmcm.cheetah.wallet.rlp.RlpCodec;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.spongycastle.util.encoders.Hex;

public class EthUtils {
    /**
     * Returns a BigInteger representing the hexadecimal number, or zero if there is an error.
     */
    public static BigInteger hexToBigInteger(String input) {
        // Null, an empty digit string and any non-hex text all yield zero instead of throwing; for
        // example "0x1f" gives 31.
        if (input == null)
            return BigInteger.ZERO;
        if (input.startsWith("0x")) {
            input = input.substring(2);
        }
        try {
            return new BigInteger(input, 16);
        } catch (NumberFormatException e) {
            return BigInteger.ZERO;
        }
    }

    public static byte[] hexToBytes(String s) {
        if (s.startsWith("0x")) {
            s = s.substring(2);
        }
        /*边界容错处理 */
        if (s.length()%2!=0){
            // Odd lengths get a leading zero so Hex.decode sees whole bytes; for example "0xabc"
            // becomes "0abc", which decodes to 0x0a, 0xbc.
            s = "0" + s;
        }
        return Hex.decode(s);
    }


    /**
     * Removes at most one quote from each end, so both "abc" wrapped in quotes and "abc" with only
     * a leading quote become abc.
     */
    public static String stripQuotes(String value) {
        if (value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        } else if (value.startsWith("\"")) {
            return value.substring(1);
        } else if (value.endsWith("\"")) {
            return value.substring(0, value.length() - 1);
        } else {
            return value;
        }
    }

    public static String bytesToHex(byte[] val) {
        return "0x" + Hex.toHexString(val);
    }

    public static String ensureHexPrefix(String input){
        return !input.startsWith("0x") ? "0x" + input : input;
    }

    public static String toHexString(BigInteger input) {
        return "0x" + input.toString(16);
    }

    /**
     * Unlike hexToBigInteger, invalid input throws NumberFormatException here; "0x1f" returns
     * "31".
     */
    public static String hexToDecimal(String amount) {
        amount = amount.startsWith("0x") ? amount.substring(2) : amount;
        return String.valueOf(new BigInteger(amount, 16));
    }

    public static String signTransaction(String unsignedTxHex, String signatureHex) {
        byte[] txnRlpBytes = EthUtils.hexToBytes(unsignedTxHex);
        Object[] decodedTXNs = (Object[])RlpCodec.decode(txnRlpBytes, 0).getDecoded();
        // The transaction must decode to nine fields, with the last three holding v, r and s. An
        // unsigned transaction keeps its chain id in v and empty strings in r and s.
        if (decodedTXNs.length != 9) {
            throw new IllegalStateException("Invalid Transaction Skeleton: Decoded RLP length is wrong");
        } else if (!isEmptyString(decodedTXNs[decodedTXNs.length - 2]) || !isEmptyString(decodedTXNs[decodedTXNs.length - 1])) {
            throw new IllegalStateException("Transaction is already signed!");
        } else {
            // The signature hex is read as a two-character prefix, then 64 hex digits of r, 64 of
            // s, and the rest as v.
            BigInteger sigR = hexToBigInteger(signatureHex.substring(2, 66));
            BigInteger sigS = hexToBigInteger(signatureHex.substring(66, 130));
            BigInteger sigV = hexToBigInteger(signatureHex.substring(130));
            // For example, a v field that decodes to 1 gives a base of 37, and a signature v of 1
            // makes the stored v 38.
            int baseV = getRecoveryV(decodedTXNs[decodedTXNs.length - 3]);
            decodedTXNs[decodedTXNs.length - 3] = sigV.intValue() + baseV;
            decodedTXNs[decodedTXNs.length - 2] = sigR;
            decodedTXNs[decodedTXNs.length - 1] = sigS;
            return bytesToHex(RlpCodec.encode(decodedTXNs));
        }
    }

    private static int getRecoveryV(Object vField) {
        // A byte-array v is treated as a chain id and mapped to id * 2 + 35. Any other form, such
        // as an empty string, uses 27.
        return vField instanceof byte[] ? RlpCodec.decodeInt((byte[]) vField, 0) * 2 + 35 : 27;
    }

    private static boolean isEmptyString(Object obj) {
        return obj instanceof String && ((String)obj).length() == 0;
    }

    /**
     * Returns the plain decimal string when decimals is zero or less and no pattern is given. For
     * example, "0x1bc16d674ec80000" with 18 decimals and a null pattern gives "2".
     */
    public static String formatAmount(String hexAmount, int decimals, String pattern) {
        String amount = hexToBigInteger(hexAmount).toString();
        DecimalFormat decimalFormat = createDecimalFormat(pattern);
        if (decimals > 0) {
            BigDecimal decimalAmount = toDecimalAmount(amount, decimals);
            if (decimalFormat != null) {
                amount = decimalFormat.format(decimalAmount);
            } else {
                amount = decimalAmount.toString();
            }
        } else if (decimalFormat != null) {
            amount = decimalFormat.format(new BigDecimal(amount));
        }
        return amount;
    }

    private static BigDecimal toDecimalAmount(String value, int decimals) {
        char decimalSeparator = LocaleFormats.getDecimalFormatSymbols().getMonetaryDecimalSeparator();
        String decFormat = "%0" + decimals + 'd';
        // Zero-pads to at least decimals digits, then inserts the locale's monetary separator
        // decimals places from the right. For example, 1500 with 3 decimals becomes "1.500", which
        // is parsed and stripped to 1.5.
        String adjustedAmount = String.format(LocaleFormats.getLocale(), decFormat, new BigInteger(value));
        String decoratedAmount = new StringBuilder(adjustedAmount).insert(adjustedAmount.length() - decimals, decimalSeparator).toString();
        BigDecimal bdAmount = AmountValidator.parseDecimal(decoratedAmount);
        return bdAmount.stripTrailingZeros();
    }

    public static DecimalFormat createDecimalFormat(String formatPattern) {
        DecimalFormat result = null;
        if (formatPattern != null) {
            result = DecimalFormatFactory.create();
            result.applyPattern(formatPattern);
            // DOWN truncates extra digits instead of rounding, so the pattern "0.00" shows 1.239
            // as 1.23.
            result.setRoundingMode(RoundingMode.DOWN);
        }
        return result;
    }

    /**
     * Uses the factory's default rounding, not the truncation set in createDecimalFormat, and the
     * pattern must not be null.
     */
    public static String formatNumber(int value, String formatPattern) {
        DecimalFormat decimalFormat = DecimalFormatFactory.create();
        decimalFormat.applyPattern(formatPattern);
        return decimalFormat.format(value);
    }
}
