package cmcm.cheetah.preference.cross.context;

import android.content.Context;

import cmcm.cheetah.preference.process.ProcessGuard;

public class ContextHolder {

    private static Context appContext;

    /**
     * Stores the application context and sets up the process guard.
     * @param context
     * @param processName 进程名
     */
    public static void init(Context context, String processName) {
        // A null context leaves any earlier context in place, but the process guard is still set
        // up.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        ProcessGuard.setup(processName);
    }

    public static Context getContext() {
        return appContext;
    }
}
