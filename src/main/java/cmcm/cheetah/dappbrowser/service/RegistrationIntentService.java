/*
 * Runs on the IntentService worker thread. When DeviceUtils allows the region, it initialises
 * Firebase and reports push registration. It then starts the wallet managers' initialisation
 * without waiting for it to finish.
 */
package cmcm.cheetah.dappbrowser.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cmcm.cheetah.dappbrowser.manager.network.PushReportManager;
import cmcm.cheetah.dappbrowser.util.DeviceUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.google.firebase.FirebaseApp;

public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        registerPush();
        // onErrorComplete turns a failure into completion, so a failed init ends quietly;
        // subscribe starts it and does not block this worker thread.
        BaseApplication.getInstance().getBrowserManagers().initWalletManagers().onErrorComplete().subscribe();
    }

    private void registerPush() {
        if (DeviceUtils.isRegionAllowed()) {
            FirebaseApp.initializeApp(this);
            Context context = getApplicationContext();
            if(context != null){
                PushReportManager.reportPushRegistration(context,null);
            }
        }
    }
}
