/*
 * @Json maps the JSON "data" array onto exchangeRateList, which lets the field name differ from
 * the key.
 */
package cmcm.cheetah.dappbrowser.model.network;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * The rates of several currency pairs.
 */
public class ExchangeRates {
    @Json(name = "data")
    private List<ExchangeRate> exchangeRateList;

    public List<ExchangeRate> getExchangeRateList() {
        return exchangeRateList;
    }
}
