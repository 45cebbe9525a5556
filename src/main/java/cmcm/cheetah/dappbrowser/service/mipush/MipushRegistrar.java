package cmcm.cheetah.dappbrowser.service.mipush;

import android.content.Context;
import android.util.Log;

import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;

import cmcm.cheetah.dappbrowser.util.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Called from PermanentService.onCreate when FirebaseUtils reports that push is not supported.
 */
public class MipushRegistrar {
    public static void register(Context context) {
        MiPushClient.b(context, DeviceInfoUtil.getDeviceId(context), null);
        MiPushClient.a(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // Both callbacks forward every message at error level under the tag MipushRegister.
        Logger.a(context, new com.xiaomi.O000000o.O000000o.O00000o0.O000000o() {
            @Override
            public void a(String message, Throwable throwable) {
                Log.e("MipushRegister", message, throwable);
            }

            @Override
            public void a(String message) {
                Log.e("MipushRegister", message);
            }
        });
    }
}
