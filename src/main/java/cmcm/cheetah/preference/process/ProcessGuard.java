/*
 * Records once per process whether it is the main process or the service process, and gives the
 * preference provider assertions and queries based on that record.
 */
package cmcm.cheetah.preference.process;

import cmcm.cheetah.dappbrowser.util.AppProcessUtil;
import cmcm.cheetah.preference.cross.context.ContextHolder;

public class ProcessGuard {

    private static Thread sMainThread = null;
    private static boolean sIsMainProcessFlag = false;
    private static boolean sIsServiceProcessFlag = false;
    private static String sProcessName = null;
    private static int sProcessType = 0;


    /**
     * ContextHolder.init stores its context before calling this, and both process checks read that
     * context; the service check runs second, so a process that matches both ends with type 2.
     */
    public static void setup(String processName) {
        //save process name and calling thread, then detect which process this is
        sProcessName = processName;
        sMainThread = Thread.currentThread();
        if (AppProcessUtil.isMainProcess(ContextHolder.getContext())) {
            sIsMainProcessFlag = true;
            sProcessType = 1;
        }
        if (AppProcessUtil.isServiceProcess(ContextHolder.getContext())) {
            sIsServiceProcessFlag = true;
            sProcessType = 2;
        }
    }

    /**
     * Throws a RuntimeException unless setup found the main process; before setup has run the flag
     * is false, so this throws.
     */
    public static void assertMainProcess() {
        if (!sIsMainProcessFlag) {
            throw new RuntimeException("This Function Must run in Main Process");
        }
    }

    public static void assertServiceProcess() {
        if (!sIsServiceProcessFlag) {
            throw new RuntimeException("This Function Must run in service Process");
        }
    }
    public static boolean isMainProcess() {
        return sIsMainProcessFlag;
    }

    public static int getProcessType() {
        return sProcessType;
    }
}
