/*
 * Lazily builds one Retrofit client for the token change service and exposes its RatingTokenApi.
 * The OkHttp client has only a logging interceptor and no disk cache, calls are subscribed on the
 * IO scheduler, and a plain Moshi instance decodes the replies.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.manager.network.support.HttpLogger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;
import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import rx.schedulers.Schedulers;

public class TokenChangeClient {
  /**
   * volatile lets the unlocked first check in getInstance see a fully built instance published by
   * another thread.
   */
  private static volatile TokenChangeClient instance;
  private RatingTokenApi api;
  private OkHttpClient.Builder clientBuilder;

  public static RatingTokenApi getTokenChangeApi() {
    return getInstance().api;
  }

  /**
   * The lock is taken only while no instance exists, and the inner check stops two racing first
   * callers from each building a client.
   */
  private static TokenChangeClient getInstance() {
    if (instance == null) {
      synchronized (TokenChangeClient.class) {
        if (instance == null) {
          instance = new TokenChangeClient();
        }
      }
    }
    return instance;
  }

  private TokenChangeClient() {
    RxJavaCallAdapterFactory rxAdapter =
        RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

    clientBuilder = new OkHttpClient.Builder();

    addLoggingInterceptor();

    Moshi moshi = new Moshi.Builder().build();

    Retrofit retrofit = new Retrofit.Builder().baseUrl(BaseApplication.getInstance().getResources().getString(R.string.token_change_url))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(rxAdapter)
        .client(clientBuilder.build())
        .build();

    api = retrofit.create(RatingTokenApi.class);
  }

  private void addLoggingInterceptor() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
    clientBuilder.addInterceptor(loggingInterceptor);
  }
}
