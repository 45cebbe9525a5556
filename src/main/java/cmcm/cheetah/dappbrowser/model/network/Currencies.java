/*
 * Wraps a response whose data list is returned as the currencies.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.List;

public class Currencies {
    private List<Currency> data;

    public List<Currency> getCurrencies() {
        return data;
    }
}
