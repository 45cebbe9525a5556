/*
 * Lazily builds one shared Retrofit client for the currency rate service and hands out its
 * CurrencyRateApi. The OkHttp client has a 1 MiB disk cache, a retry network interceptor, and
 * response, header and logging interceptors, and Moshi gets adapters for big number types.
 * getCurrencyExchangeRate wraps the multi-price call with a symbol list and the locally chosen
 * currency.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.manager.network.support.HttpLogger;
import cmcm.cheetah.dappbrowser.manager.network.support.RequestHeaderInterceptor;
import cmcm.cheetah.dappbrowser.manager.network.support.ResponseInterceptor;
import cmcm.cheetah.dappbrowser.manager.network.support.RetryInterceptor;
import cmcm.cheetah.dappbrowser.model.adapter.BigDecimalAdapter;
import cmcm.cheetah.dappbrowser.model.adapter.BigIntegerAdapter;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;
import com.squareup.moshi.Moshi;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import rx.schedulers.Schedulers;

public class CurrencyRateClient {

  private final CurrencyRateApi api;

  private final OkHttpClient.Builder clientBuilder;

  private static CurrencyRateClient instance;

  public static CurrencyRateApi getApi() {
    return getInstance().api;
  }

  /**
   * The unlocked null check skips the lock once the instance exists, and createInstance checks
   * again under the lock so that concurrent first calls build only one client.
   */
  public static CurrencyRateClient getInstance() {
    if (instance == null) {
      instance = createInstance();
    }
    return instance;
  }

  private static synchronized CurrencyRateClient createInstance() {
    if (instance == null) {
      instance = new CurrencyRateClient();
    }
    return instance;
  }

  private CurrencyRateClient() {
    // Calls are subscribed on the IO scheduler, so callers need not move requests off their own
    // thread.
    RxJavaCallAdapterFactory rxAdapter =
        RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());
    File httpCache = new File(BaseApplication.getInstance().getCacheDir(), "ratesCache");
    // Application interceptors run in the order they are added, so ResponseInterceptor handles the
    // call before the header and logging interceptors added below. RetryInterceptor is a network
    // interceptor, so it does not run for responses served from the cache.
    clientBuilder = new OkHttpClient.Builder().cache(new Cache(httpCache, 1024 * 1024))
        .addNetworkInterceptor(new RetryInterceptor())
        .addInterceptor(new ResponseInterceptor());

    addRequestInterceptor();
    addLoggingInterceptor();

    Moshi moshi = new Moshi.Builder().add(new BigIntegerAdapter())
        .add(new BigDecimalAdapter())
        .build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(BaseApplication.getInstance().getResources().getString(R.string.currency_url))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(rxAdapter)
        .client(clientBuilder.build())
        .build();

    api = retrofit.create(CurrencyRateApi.class);
  }

  private void addRequestInterceptor() {
    clientBuilder.addInterceptor(new RequestHeaderInterceptor());
  }

  private void addLoggingInterceptor() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
    clientBuilder.addInterceptor(loggingInterceptor);
  }

  /** Rates from each token symbol to the local currency (the settings' currency unit, USD if none). */
  public rx.Single<cmcm.cheetah.dappbrowser.model.network.ExchangeRates> getCurrencyExchangeRate(java.util.List<String> symbols) {
    String currency;
    try {
      // Only an exception leads to the USD fallback; any value that is returned is sent as it is.
      currency = cmcm.cheetah.preference.NetworkStatus.getCurrencyUnit();
    } catch (Exception e) {
      currency = "USD";
    }
    // Symbols travel comma-joined in the from parameter and the currency in to; for example [A, B]
    // with EUR gives from=A,B and to=EUR.
    return api.fetchMultiPrices(android.text.TextUtils.join(",", symbols), currency);
  }
}
