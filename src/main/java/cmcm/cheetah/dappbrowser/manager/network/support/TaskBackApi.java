/*
 * Declares a single form POST for Retrofit. The path "." resolves to the base URL itself, and each
 * parameter becomes a url-encoded field under its annotated name. It returns a plain Call, so the
 * caller decides whether to run it synchronously or enqueue it, and the reply body is left
 * untyped.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The push task-back report (a push received, clicked, dismissed or an update shown), posted as a
 * form to the task-back base URL itself, which must end in '/'.
 */
public interface TaskBackApi {
    @POST(".")
    @FormUrlEncoded
    Call<Object> reportTaskBack(@Field("appflag") String appFlag,
                                @Field("regid") String regId,
                                @Field("aid") String aid,
                                @Field("cl") String cl,
                                @Field("apkversion") String apkVersion,
                                @Field("sdkversion") String sdkVersion,
                                @Field("id") String id,
                                @Field("eventname") String eventName,
                                @Field("type") String type,
                                @Field("open") int open,
                                @Field("reserve2") int reserve2);
}
