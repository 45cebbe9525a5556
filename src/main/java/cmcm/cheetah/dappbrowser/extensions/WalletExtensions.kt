/*
 * Formats an amount for display in the local currency.
 */
package cmcm.cheetah.dappbrowser.extensions

import cmcm.cheetah.dappbrowser.exception.CurrencyException
import cmcm.cheetah.dappbrowser.util.LocaleFormats
import cmcm.cheetah.preference.NetworkStatus
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/** The amount with two decimals and the local currency's code, e.g. "1,234.50 USD". */
fun BigDecimal.formatCurrencyString(): String {
    val code = try {
        // Falls back to USD when no local currency is set, so a missing currency never stops the
        // formatting.
        NetworkStatus.getCurrencyUnit()
    } catch (e: CurrencyException) {
        "USD"
    }
    val format = DecimalFormat("#,##0.00", LocaleFormats.getDecimalFormatSymbols())
    // Rounds half-even to two places first: 2.345 gives 2.34 and 2.355 gives 2.36.
    return format.format(setScale(2, RoundingMode.HALF_EVEN)) + " " + code
}
