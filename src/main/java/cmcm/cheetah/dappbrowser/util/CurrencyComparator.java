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
        // If currency1 has a priority code it returns -1 before currency2 is checked. Pairs with
        // no priority code sort by name.
        if (priorityCodes.contains(currency1.getCode())) {
            return -1;
        }
        if (priorityCodes.contains(currency2.getCode())) {
            return 1;
        }
        // Names compare case-sensitively through String.compareTo.
        return currency1.getName().compareTo(currency2.getName());
    }
}
