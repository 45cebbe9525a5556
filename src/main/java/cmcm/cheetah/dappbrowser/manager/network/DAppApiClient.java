/*
 * Lazily builds one Retrofit client for the DApp service and exposes its DAppApi. The OkHttp
 * client has a 10 MiB disk cache, a CacheControlInterceptor registered as a network interceptor,
 * and two logging interceptors. Calls are subscribed on the IO scheduler, and a plain Moshi
 * instance decodes the replies.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.manager.network.support.HttpLogger;
import cmcm.cheetah.dappbrowser.manager.network.support.CacheControlInterceptor;
import cmcm.cheetah.dappbrowser.manager.network.support.LoggingInterceptor;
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

public class DAppApiClient {

  private DAppApi api;
  private OkHttpClient.Builder clientBuilder;

  private static DAppApiClient instance;

  public static DAppApi getApi() {
    return getInstance().api;
  }

  /**
   * The lock is taken only while the instance is still null, and the second check keeps concurrent
   * first callers from building two clients.
   */
  private static DAppApiClient getInstance() {
    if (instance == null) {
      synchronized (DAppApiClient.class) {
        if (instance == null) {
          instance = new DAppApiClient();
        }
      }
    }
    return instance;
  }

  private DAppApiClient() {
    RxJavaCallAdapterFactory rxAdapter =
            RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

    CacheControlInterceptor cacheControlInterceptor = new CacheControlInterceptor();

    File httpCache =
            new File(BaseApplication.getAppContext().getCacheDir(), "DBNetworkCache");
    // As a network interceptor, CacheControlInterceptor sees only requests that reach the network,
    // and it sees their responses before they are written to the cache.
    clientBuilder = new OkHttpClient.Builder().addNetworkInterceptor(cacheControlInterceptor)
            .cache(new Cache(httpCache, 10 * 1024 * 1024));

    addLoggingInterceptor();
    // addNetLoggingInterceptor must run before build() below to take effect.
    addNetLoggingInterceptor();

    Moshi moshi = new Moshi.Builder().build();

    Retrofit retrofit = new Retrofit.Builder().baseUrl(
            BaseApplication.getInstance().getResources().getString(R.string.dapp_browser_url))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(rxAdapter)
            .client(clientBuilder.build())
            .build();

    api = retrofit.create(DAppApi.class);
  }

  /**
   * Despite its name, this adds an application interceptor, so it runs after the
   * HttpLoggingInterceptor that was added first and also sees calls answered from the cache.
   */
  private void addNetLoggingInterceptor(){
    clientBuilder.addInterceptor(new LoggingInterceptor());
  }

  private void addLoggingInterceptor() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
    clientBuilder.addInterceptor(loggingInterceptor);
  }
}
