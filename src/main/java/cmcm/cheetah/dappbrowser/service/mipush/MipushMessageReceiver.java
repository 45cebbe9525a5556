/*
 * Handles MiPush callbacks. Pass-through messages go to a PushHandler. A notification click opens
 * MainActivity. Command results update the stored registration id, alias, account, topic and
 * accepted time window. The registration id is static and exposed through getRegId; the other
 * values live on the receiver instance.
 */
package cmcm.cheetah.dappbrowser.service.mipush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cmcm.cheetah.dappbrowser.manager.network.PushReportManager;
import cmcm.cheetah.dappbrowser.service.PushHandler;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MipushMessageReceiver extends PushMessageReceiver {


    /**
     * One handler per receiver instance; only pass-through messages are handed to it.
     */
    final PushHandler mMessagePushHandler = new PushHandler();
    /**
     * Static, so getRegId can read it without a receiver instance. The other fields belong to this
     * object only.
     */
    private static String mRegId;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mTopic;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String content = PushHandler.extractMiPushContent(message);
        // The true flag is passed for every pass-through message.
        mMessagePushHandler.handleMessage(context, content, true);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The extracted content is discarded here; the click always opens MainActivity with no
        // extras.
        PushHandler.extractMiPushContent(message);

        Intent i = new Intent(context, MainActivity.class);
        // An activity started from a context that is not an Activity, such as a receiver's, needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushHandler.extractMiPushContent(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Null or short argument lists give null instead of an index error. For example, a
        // one-item list sets cmdArg1 to that item and cmdArg2 to null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);


        Log.e("dappbrowser_send", "message.getResultCode() = " + message.getResultCode() + "   cmdArg1:" + cmdArg1 + "   cmdArg2 = " + cmdArg2);

        // Each field changes only when getResultCode() is 0. Any other value leaves the previous
        // value in place.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // Only a successful register through this callback also reports the registration.
                PushReportManager.reportPushRegistration(context, null);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The window's start and end come from the first and second arguments; either may
                // be null if the list is short.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Unlike onCommandResult, a successful register here stores the id but does not
                // call reportPushRegistration.
                mRegId = cmdArg1;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // hh is the 12-hour clock field, so morning and evening times format the same.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    /**
     * Null until a register result with getResultCode() equal to 0 arrives in this process.
     */
    public static String getRegId() {
        return mRegId;
    }
}
