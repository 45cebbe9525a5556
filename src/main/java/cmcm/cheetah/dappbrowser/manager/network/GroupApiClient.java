package cmcm.cheetah.dappbrowser.manager.network;

import com.blockchain.dapp.browser.R;
import com.squareup.moshi.Moshi;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.UserPreferences;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import rx.schedulers.Schedulers;

/** The shared GroupApi client on the user API's base URL, carrying the session token. */
public class GroupApiClient {

    private static volatile GroupApi api;

    public static GroupApi getApi() {
        if (api == null) {
            synchronized (GroupApiClient.class) {
                if (api == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(chain -> {
                                String token = UserPreferences.getToken();
                                Request request = chain.request();
                                return chain.proceed(token == null ? request
                                        : request.newBuilder().header("token", token).build());
                            })
                            .build();
                    api = new Retrofit.Builder()
                            .baseUrl(BaseApplication.getInstance().getString(R.string.user_api_url))
                            .addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().build()))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                            .client(client)
                            .build()
                            .create(GroupApi.class);
                }
            }
        }
        return api;
    }
}
