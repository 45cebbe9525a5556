// Stands in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient, without a push server: register
// makes a registration id once (kept in preferences) and, like the SDK, broadcasts the command results
// to the app's PushMessageReceiver (action RECEIVE_MESSAGE, extra KEY_MESSAGE).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.UUID;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    public static void registerPush(Context context, String appID, String appToken) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "") + "/" + appID;
            prefs.edit().putString("regId", regId).apply();
        }
        deliver(context, COMMAND_REGISTER, regId);
        String alias = prefs.getString("alias", null);
        if (alias != null) deliver(context, COMMAND_SET_ALIAS, alias);
    }

    /** The alias is kept and confirmed once the app is registered. */
    public static void setAlias(Context context, String alias, String category) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putString("alias", alias).apply();
        if (prefs.contains("regId")) deliver(context, COMMAND_SET_ALIAS, alias);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    private static void deliver(Context context, String command, String argument) {
        Logger.log(command + " " + argument);
        MiPushCommandMessage message = new MiPushCommandMessage(command, Arrays.asList(argument), 0L);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, message));
    }
}
