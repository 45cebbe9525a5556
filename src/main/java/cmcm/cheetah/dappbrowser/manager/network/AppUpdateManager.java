/*
 * Builds a Retrofit client against the update base URL read from app resources, and exposes the
 * version check and the APK download through it. An optional progress listener is wired in as an
 * OkHttp interceptor when the manager is constructed, so it covers both calls made through this
 * instance.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.manager.network.support.DownloadProgressInterceptor;
import cmcm.cheetah.dappbrowser.model.local.UpdateInfoBean;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class AppUpdateManager {
  private AppUpdateApi api;

  public AppUpdateManager(DownloadProgressInterceptor.ProgressListener listener) {
    Gson gson =
        new GsonBuilder().setLenient().create();
    OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

   // A null listener leaves the client without any progress hook.
   if (listener != null) {
    okHttpClient.addInterceptor(new DownloadProgressInterceptor(listener));
   }
    // The call adapter has no scheduler, so each call runs on the thread that subscribes, and
    // callers choose that thread.
    Retrofit retrofit = new Retrofit.Builder().baseUrl(BaseApplication.getInstance().getResources().getString(R.string.update_apk_url))
        .client(okHttpClient.build())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();

    api = retrofit.create(AppUpdateApi.class);
  }

  public Observable<ResponseBody> downloadApk(String url) {
    return api.downloadApkStream(url);
  }

  public Observable<UpdateInfoBean> fetchUpdateInfo() {
    return api.fetchVersionInfo();
  }
}
