/*
 * AccountManager keeps no state of its own. verifyPhoneNumber and register return the API's Single
 * unchanged, so nothing is sent until the caller subscribes. updateUser writes straight through to
 * SessionManager, and onUserReady starts a refresh right away.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.manager.network.UserApiClient;
import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.model.network.RegistrationDetail;
import cmcm.cheetah.dappbrowser.model.network.UserRegisterResults;
import cmcm.cheetah.dappbrowser.model.network.VerifyPhoneDetail;
import cmcm.cheetah.dappbrowser.model.network.VerifyPhoneNumberResults;
import cmcm.cheetah.dappbrowser.util.Logger;

import rx.Single;

/** Phone verification, registration / login / phone binding, and the signed-in user's record. */
public class AccountManager {
    private final SessionManager sessionManager;
    private final UserManager userManager;

    public AccountManager(SessionManager sessionManager, UserManager userManager) {
        this.sessionManager = sessionManager;
        this.userManager = userManager;
    }

    /** Asks the server to send a code by SMS to the number. */
    public Single<VerifyPhoneNumberResults> verifyPhoneNumber(VerifyPhoneDetail detail) {
        // The API client is fetched when this method is called; the request itself waits for a
        // subscription.
        return UserApiClient.getApi().verifyPhone(detail);
    }

    public Single<UserRegisterResults> register(RegistrationDetail detail) {
        return UserApiClient.getApi().register(detail);
    }

    /** Replaces the cached record of the signed-in user (e.g. after a phone was bound). */
    public void updateUser(User user) {
        sessionManager.saveUser(user);
    }

    /** Signed in with the permissions granted: the current user is refreshed from the server. */
    public void onUserReady() {
        // Subscribes immediately and throws the fetched user away here; a failure is only logged,
        // so callers can neither observe nor cancel the refresh.
        userManager.getCurrentUser().subscribe(user -> { },
                e -> Logger.error(AccountManager.class, "Refreshing the user failed: " + e));
    }
}
