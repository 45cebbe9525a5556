/*
 * Retrofit declaration of two update calls: one reads version info from the base URL, and one
 * streams an APK from any full URL.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.model.local.UpdateInfoBean;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface AppUpdateApi {

  @GET("/apk/version") Observable<UpdateInfoBean> fetchVersionInfo();
  @GET
  @Streaming Observable<ResponseBody> downloadApkStream(@Url String fileUrl);
}
