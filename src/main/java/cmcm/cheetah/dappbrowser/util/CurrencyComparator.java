/*
 * Sorts Currency objects: codes in a fixed five-item list come first, in list order, and all other
 * currencies follow, ordered by name.
 */
package cmcm.cheetah.dappbrowser.util;

import cmcm.cheetah.dappbrowser.model.network.Currency;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CurrencyComparator implements Comparator<Currency> {

    private static final List<String> priorityCodes = Arrays.asList("USD", "EUR", "CNY", "GBP", "CAD");

    @Override
    public int compare(Currency o1, Currency o2) {
        return compareCurrencies(o1, o2);
    }

    public int compareCurrencies(Currency currency1, Currency currency2) {
        // Priority codes come first, in the list's order. Pairs with no priority code sort by name.
        int rank1 = priorityCodes.indexOf(currency1.getCode());
        int rank2 = priorityCodes.indexOf(currency2.getCode());
        if (rank1 >= 0 || rank2 >= 0) {
            // A code not in the list ranks as size(), 5, behind any listed code. For example, USD
            // against JPY compares 0 with 5 and sorts USD first; EUR against CNY compares 1 with
            // 2.
            return Integer.compare(rank1 < 0 ? priorityCodes.size() : rank1, rank2 < 0 ? priorityCodes.size() : rank2);
        }
        // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
        return currency1.getName().compareTo(currency2.getName());
    }
}
