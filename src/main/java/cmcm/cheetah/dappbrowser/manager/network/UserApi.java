/*
 * Declares the user API's calls for Retrofit. Each returns a Single, so a request goes out only
 * when subscribed, and bodies and replies are converted by Moshi. Phone verification and
 * registration can run before a token exists. The other calls rely on the token header that
 * UserApiClient's interceptor adds once UserPreferences holds a token. GET calls put their
 * arguments in the query string, and POST calls send them as JSON bodies.
 */
package cmcm.cheetah.dappbrowser.manager.network;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.model.network.AddToContactRequestBody;
import cmcm.cheetah.dappbrowser.model.network.CommonResults;
import cmcm.cheetah.dappbrowser.model.network.ContactImportResults;
import cmcm.cheetah.dappbrowser.model.network.RegistrationDetail;
import cmcm.cheetah.dappbrowser.model.network.SyncContactRequestBody;
import cmcm.cheetah.dappbrowser.model.network.UserDetails;
import cmcm.cheetah.dappbrowser.model.network.UserRegisterResults;
import cmcm.cheetah.dappbrowser.model.network.UserSearchResults;
import cmcm.cheetah.dappbrowser.model.network.VerifyPhoneDetail;
import cmcm.cheetah.dappbrowser.model.network.VerifyPhoneNumberResults;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Single;

/**
 * The user API (base URL R.string.user_api_url). Calls after sign-in carry the session token in
 * the "token" header (UserApiClient adds it).
 */
public interface UserApi {

    /** Sends a 6-digit code by SMS to itc + phone. */
    @POST("v1/user/verify_phone")
    Single<VerifyPhoneNumberResults> verifyPhone(@Body VerifyPhoneDetail detail);

    /** Registers, logs in (action 1) or binds the phone (action 2). */
    @POST("v1/user/register")
    Single<UserRegisterResults> register(@Body RegistrationDetail detail);

    /** The signed-in user. */
    @GET("v1/user/me")
    Single<User> getMe();

    /** Changes the signed-in user's name and/or username: code 0, or 2 for a refused value. */
    @POST("v1/user/profile")
    Single<CommonResults> updateProfile(@Body UserDetails details);

    /** Sets the signed-in user's avatar to the image in the body. */
    @POST("v1/user/avatar")
    Single<CommonResults> uploadAvatar(@Body okhttp3.RequestBody image);

    /** Users whose name or username contains the query. */
    @GET("v1/user/search")
    Single<UserSearchResults> search(@Query("query") String query);

    /** One user by id. */
    @GET("v1/user/get")
    Single<User> getUser(@Query("id") String id);

    /**
     * Adds the users named as keys of the body's friend_uuids map to the signed-in user's
     * contacts; the reply carries only a result code.
     */
    @POST("v1/contacts/add")
    Single<CommonResults> addContacts(@Body AddToContactRequestBody body);

    /** The signed-in user's contacts. */
    @POST("v1/contacts/sync")
    Single<ContactImportResults> syncContacts(@Body SyncContactRequestBody body);
}
