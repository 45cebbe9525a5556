/*
 * Receives Firebase Cloud Messaging messages. When DeviceUtils allows the device's region, it
 * passes the "msg" data value to one shared PushHandler and marks it as coming from the cloud.
 */
package cmcm.cheetah.dappbrowser.service;

import cmcm.cheetah.dappbrowser.util.DeviceUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GcmMessageReceiver extends FirebaseMessagingService {

    final PushHandler messageHandler = new PushHandler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages in a disallowed region are dropped before any parsing or reporting.
        if (!DeviceUtils.isRegionAllowed()) {
            return;
        }

        String msg = PushHandler.extractMessageBody(remoteMessage);
        messageHandler.handleMessage(this, msg, true);
    }

}
