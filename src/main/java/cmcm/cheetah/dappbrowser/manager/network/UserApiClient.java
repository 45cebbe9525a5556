/*
 * Builds a single Retrofit lazily and caches it together with the UserApi made from it. Both
 * accessors are synchronized on the class, so concurrent first calls still build only once. Every
 * request passes the token interceptor and then the logging interceptor, and Rx calls are
 * subscribed on the io scheduler.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.manager.network.support.HttpLogger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.UserPreferences;

import com.blockchain.dapp.browser.R;
import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import rx.schedulers.Schedulers;

/** The shared UserApi client, built on the first getApi call. */
public class UserApiClient {

    /**
     * Also handed to GroupApiClient through retrofit(), so both APIs share one client.
     */
    private static Retrofit retrofit;
    private static UserApi api;

    public static synchronized UserApi getApi() {
        if (api == null) {
            api = retrofit().create(UserApi.class);
        }
        return api;
    }

    /** The user API's base URL with the session token header; GroupApiClient builds on it too. */
    static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // Read on every request rather than at build time, so a token saved after
                        // sign-in applies to the next call, and once the token is cleared the
                        // header is no longer sent.
                        String token = UserPreferences.getToken();
                        Request request = chain.request();
                        return chain.proceed(token == null ? request
                                : request.newBuilder().header("token", token).build());
                    })
                    .addInterceptor(new HttpLoggingInterceptor(new HttpLogger()))
                    .build();
            // Reading the base URL needs BaseApplication's instance, so the first call must come
            // after the application object exists.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseApplication.getInstance().getString(R.string.user_api_url))
                    .addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().build()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
