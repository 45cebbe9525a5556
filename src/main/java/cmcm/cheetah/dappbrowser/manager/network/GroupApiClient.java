/*
 * Lazily creates a single GroupApi on UserApiClient's Retrofit, so group calls share its base URL,
 * token header and io scheduler; the synchronized accessor builds it only once.
 */
package cmcm.cheetah.dappbrowser.manager.network;

/** The shared GroupApi client on the user API's Retrofit (base URL and session token). */
public class GroupApiClient {

    private static GroupApi api;

    public static synchronized GroupApi getApi() {
        if (api == null) {
            api = UserApiClient.retrofit().create(GroupApi.class);
        }
        return api;
    }
}
