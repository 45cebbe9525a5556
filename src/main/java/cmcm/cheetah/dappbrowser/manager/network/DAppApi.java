/*
 * Retrofit calls for the DApp service: the index, a keyword search, and lists filtered either by
 * list type or by category.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.model.local.DAppListInfo;
import cmcm.cheetah.dappbrowser.model.network.dapp.DappCategoryInfo;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Single;

public interface DAppApi {

  /**
   * These paths have no leading slash, so they resolve under the base URL's own path instead of
   * replacing it.
   */
  @GET("dapps/index")
  Single<Response<DappCategoryInfo>> fetchDappIndex();

  /**
   * In this interface only the search call sends the custom cache:0 header.
   */
  @GET("store/search")
  @Headers("cache:0")
  Single<Response<DAppListInfo>> searchDapps(@Query("wd") String keyword);

  @GET("dapps/all")
  Single<Response<DAppListInfo>> listDapps(@Query("list_type") String listType,
                                           @Query("count") int count,
                                           @Query("offset") int offset);

  /**
   * This uses the same endpoint as listDapps; only the filter parameter differs.
   */
  @GET("dapps/all")
  Single<Response<DAppListInfo>> listDappsByCategory(@Query("category") String category,
                                           @Query("count") int count,
                                           @Query("offset") int offset);
}
