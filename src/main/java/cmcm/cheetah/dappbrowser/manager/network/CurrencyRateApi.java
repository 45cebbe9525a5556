/*
 * Retrofit calls for the currency rate service: the list of currencies, one rate between two
 * currencies, and rates for several currencies at once.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.model.network.Currencies;
import cmcm.cheetah.dappbrowser.model.network.ExchangeRate;
import cmcm.cheetah.dappbrowser.model.network.ExchangeRates;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public interface CurrencyRateApi {

  @GET("/currencies") Single<Currencies> fetchCurrencies();

  @GET("/price/single") Single<ExchangeRate> fetchSinglePrice(@Query("from") String baseCurrency,
      @Query("to") String valueCurrency);

  /**
   * Both parameters are single query strings, so a list must be passed already joined, as
   * CurrencyRateClient does for the from value.
   */
  @GET("/price/multi") Single<ExchangeRates> fetchMultiPrices(@Query("from") String baseCurrency,
      @Query("to") String valueCurrencies);
}
