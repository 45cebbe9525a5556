/*
 * Retrofit calls for the wallet service: server time, push registration, sending and preparing
 * transactions, balances, transaction history, and token and collectible lookups, each returning
 * an RxJava Single.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.model.network.Balance;
import cmcm.cheetah.dappbrowser.model.network.ERC721TokenWrapper;
import cmcm.cheetah.dappbrowser.model.network.GcmDeregistration;
import cmcm.cheetah.dappbrowser.model.network.GcmRegistration;
import cmcm.cheetah.dappbrowser.model.network.SentTransaction;
import cmcm.cheetah.dappbrowser.model.network.ServerTime;
import cmcm.cheetah.dappbrowser.model.network.SignedTransaction;
import cmcm.cheetah.dappbrowser.model.network.TransactionRequest;
import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction;
import cmcm.cheetah.dappbrowser.model.network.token.ERC20Tokens;
import cmcm.cheetah.dappbrowser.model.network.token.ERC721Tokens;
import cmcm.cheetah.dappbrowser.model.network.token.ERCToken;
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionsResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Single;

public interface WalletApi {

  /**
   * Paths that start with a slash replace any path in the base URL, while the relative path in
   * fetchTransactions keeps it; with a base of host/api/, fetchServerTime goes to
   * host/v1/timestamp and fetchTransactions to host/api/v2/address/{wallet}.
   */
  @GET("/v1/timestamp") Single<ServerTime> fetchServerTime();

  /**
   * The timestamp travels as a query parameter next to the JSON body; with a Void result the reply
   * body is not decoded, and success yields null.
   */
  @POST("/v1/gcm/deregister")
  Single<Void> unregisterGcm(@Query("timestamp") long timestamp,
      @Body GcmDeregistration userRegistration);

  @POST("/v1/gcm/register")
  Single<Void> registerGcm(@Query("timestamp") long timestamp,
      @Body GcmRegistration userRegistration);

  @POST("/v1/tx") Single<SentTransaction> sendTransaction(@Query("timestamp") long timestamp,
      @Body SignedTransaction signedTransaction);

  /**
   * This call sends no timestamp; the request body alone determines the unsigned transaction that
   * comes back.
   */
  @POST("/v1/tx/skel") Single<UnsignedTransaction> createUnsignedTransaction(
      @Body TransactionRequest request);

  @GET("/v1/balance/{id}") Single<Balance> fetchBalance(@Path("id") String walletAddress);

  @GET("v2/address/{wallet}") Single<TransactionsResponse> fetchTransactions(
      @Path(value = "wallet") String walletAddress, @Query("limit") int limit,
      @Query("offset") int offset);

  /**
   * Retrofit URL-encodes path values, so addresses are inserted as given apart from escaping.
   */
  @GET("/v1/tokens/{wallet_address}/{contract_address}") Single<ERCToken> fetchErcToken(
      @Path("wallet_address") String walletAddress,
      @Path("contract_address") String contractAddress);

  @GET("/v1/tokens/{wallet_address}") Single<ERC20Tokens> fetchErc20Tokens(
      @Path("wallet_address") String walletAddress);

  @GET("/v1/collectibles/{wallet_address}/{contract_address}") Single<ERC721TokenWrapper> fetchErc721Token(@Path(
      "wallet_address") String walletAddress, @Path("contract_address") String contractAddress);

  @GET("/v1/collectibles/{wallet_address}") Single<ERC721Tokens> fetchErc721Tokens(@Path(
      "wallet_address") String walletAddress);
}
