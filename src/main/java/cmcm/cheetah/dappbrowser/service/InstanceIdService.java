/*
 * Responds to a Firebase instance ID token refresh by logging it and starting
 * RegistrationIntentService. If the service cannot be started, a warning is logged and the start
 * is not retried.
 */
package cmcm.cheetah.dappbrowser.service;

import android.content.Intent;

import cmcm.cheetah.dappbrowser.util.Logger;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Logger.info(getClass(), "onTokenRefresh");
        try {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } catch (Exception ex) {

            Logger.warn(getClass(), "onTokenRefresh start RegistrationIntentService fail : " + ex);

        }
    }
}
