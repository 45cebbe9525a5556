/*
 * Form-encoded POST that sends a device's push registration details to the report service.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushReportApi {
    /**
     * The dot targets the base URL itself, so the Retrofit base URL decides the endpoint. The int
     * mcc is sent as its decimal text, and the reply is decoded into a generic Object.
     */
    @POST(".")
    @FormUrlEncoded
    Call<Object> reportPush(@Field("appflag") String appFlag,
                                     @Field("regid") String regId,
                                     @Field("aid") String aid,
                                     @Field("cl") String cl,
                                     @Field("timezone") String timezone,
                                     @Field("apkversion") String apkVersion,
                                     @Field("sdkversion") String sdkVersion,
                                     @Field("mcc") int mcc,
                                     @Field("manufacture") String manufacture);

}
