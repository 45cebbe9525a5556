/*
 * Compares the running process's name with the package name to tell the main process from the one
 * named "<package>:service". It also reads this process's importance to decide whether it counts
 * as background.
 */
package cmcm.cheetah.dappbrowser.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * Which of the app's processes this is: the main one (named after the package) or the ":service" one.
 */
public class AppProcessUtil {

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    public static boolean isServiceProcess(Context context) {
        return (context.getPackageName() + ":service").equals(getProcessName(context));
    }

    /** True while the app has a process that is not in the foreground. */
    public static boolean isLiveInBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills info for the calling process; any importance other than
        // IMPORTANCE_FOREGROUND, such as visible or cached, counts as background.
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
