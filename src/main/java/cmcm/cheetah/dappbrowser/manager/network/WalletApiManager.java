/*
 * Holds one lazily built WalletApi bound to the current network's URL, which can be rebound to
 * another base URL. One OkHttpClient.Builder with header, user-agent and logging interceptors is
 * kept, and each rebind builds a fresh client and Retrofit instance from it. The class also
 * derives the push alias from the device id and fetches a payment through a standalone HTTP
 * request.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.manager.network.support.HttpLogger;
import cmcm.cheetah.dappbrowser.manager.network.support.RequestHeaderInterceptor;
import cmcm.cheetah.dappbrowser.manager.network.support.UserAgentInterceptor;
import cmcm.cheetah.dappbrowser.model.adapter.BigDecimalAdapter;
import cmcm.cheetah.dappbrowser.model.adapter.BigIntegerAdapter;
import cmcm.cheetah.dappbrowser.model.local.Networks;
import cmcm.cheetah.dappbrowser.model.sofa.SofaAdapters;
import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment;
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;
import cmcm.cheetah.dappbrowser.util.FirebaseUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import rx.Single;
import rx.schedulers.Schedulers;

public class WalletApiManager {

  /**
   * Each createApi call builds its client from this builder with the same interceptors; build()
   * takes a snapshot, so anything added later affects only clients built afterwards.
   */
  private final OkHttpClient.Builder clientBuilder;

  private WalletApi api;

  private static WalletApiManager instance;

  private String baseUrl;

  public static WalletApi getApi() {
    return getOrCreateInstance().api;
  }

  public static WalletApiManager getInstance() {
    return getOrCreateInstance();
  }

  private static synchronized WalletApiManager getOrCreateInstance() {
    if (instance == null) {
      instance = new WalletApiManager();
    }
    return instance;
  }

  private WalletApiManager() {
    clientBuilder = new OkHttpClient.Builder();

    // Application interceptors run in this order, so the logging interceptor, added last, sees the
    // headers and user agent set by the two before it.
    addHeaderInterceptor();
    addUserAgentInterceptor();
    addLoggingInterceptor();

    baseUrl = getCurrentNetworkUrl();
    api = createApi(baseUrl);
  }

  private String getCurrentNetworkUrl() {
    return Networks.getInstance().getCurrentNetwork().getUrl();
  }

  /**
   * Only the api field changes; a WalletApi obtained earlier from getApi stays bound to the old
   * URL.
   */
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
    api = createApi(this.baseUrl);
  }

  public static String getPushAlias() {
    String aid = DeviceInfoUtil.getAndroidId(BaseApplication.getAppContext());
    // On devices without the supported push service the alias gets a prefix; for example, an id of
    // abc becomes mipush_abc.
    if (!FirebaseUtils.isPushSupported()) {
      aid = "mipush_" + aid;
    }
    return aid;
  }

  private WalletApi createApi(String baseUrl) {
    Moshi moshi = new Moshi.Builder().add(new BigIntegerAdapter())
        .add(new BigDecimalAdapter())
        .build();
    RxJavaCallAdapterFactory rxAdapter =
        RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

    Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(rxAdapter)
        .client(clientBuilder.build())
        .build();

    return retrofit.create(WalletApi.class);
  }

  private void addHeaderInterceptor() {
    clientBuilder.addInterceptor(new RequestHeaderInterceptor());
  }

  private void addUserAgentInterceptor() {
    clientBuilder.addInterceptor(new UserAgentInterceptor());
  }

  private void addLoggingInterceptor() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
    clientBuilder.addInterceptor(loggingInterceptor);
  }

  public Single<Payment> fetchPayment(String txId) {
    // The callable runs on subscription with no scheduler of its own, and execute() blocks, so
    // subscribers decide the thread.
    return Single.fromCallable(() -> {
      // This reads the default network, not the baseUrl field that setBaseUrl changes.
      String baseUrl = Networks.getInstance().getDefaultNetwork().getUrl();
      // For example, base B and txId T give B/v1/tx/T?format=sofa.
      String url = String.format("%s%s%s%s", baseUrl, "/v1/tx/", txId, "?format=sofa");
      Request request = new Request.Builder().url(url).build();
      // This is a new bare OkHttpClient, so none of the header, user-agent or logging interceptors
      // apply.
      Response response = new OkHttpClient().newCall(request).execute();
      // Only a 404 maps to a null result; any other status, error codes included, has its body
      // parsed as a message.
      if (response.code() == 404) {
        response.close();
        return null;
      }
      SofaMessage msg = new SofaMessage().makeNew(response.body().string());
      response.close();
      return SofaAdapters.get().paymentFrom(msg.getPayload());
    });
  }
}
