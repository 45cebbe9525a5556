/*
 * Starts MiPush for this device. It sets the DeviceInfoUtil device id as alias, registers with the
 * app id and key, then sends SDK log output to Logcat at error level.
 */
package cmcm.cheetah.dappbrowser.service.mipush;

import android.content.Context;
import android.util.Log;

import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MipushRegistrar {
    public static void register(Context context) {
        MiPushClient.setAlias(context, DeviceInfoUtil.getDeviceId(context), null);
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // setTag ignores its argument, so every SDK message is logged under the fixed
        // MipushRegister tag, with or without a throwable.
        com.xiaomi.mipush.sdk.Logger.setLogger(context, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String message, Throwable throwable) {
                Log.e("MipushRegister", message, throwable);
            }

            @Override
            public void log(String message) {
                Log.e("MipushRegister", message);
            }
        });
    }
}
