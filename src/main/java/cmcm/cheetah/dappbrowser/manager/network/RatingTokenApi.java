/*
 * Retrofit call for a token list with a main sort and a minor sort, each given by a content value
 * and an order-by value, plus count and offset.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.model.local.dapp.RatingTokenListInfo;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Single;

public interface RatingTokenApi {
    /**
     * The relative path resolves under the base URL's own path, and every request gets the custom
     * cache:0 header.
     */
    @GET("v1/token/change")
    @Headers("cache:0")
    Single<Response<RatingTokenListInfo>> fetchRatingTokens(@Query("order_content_main") String orderMain,
                                               @Query("order_by_main") String orderByMain,
                                               @Query("order_content_minor") String orderContentMinor,
                                               @Query("order_by_minor") String orderByMinor,
                                               @Query("count") int count,
                                               @Query("offset") int offset);
}
