/*
 * Provides one shared TaskExecutor, built with "ThreadUtils-", 3 and 3. The holder class creates
 * it only on the first getInstance call.
 */
package cmcm.cheetah.task.priority;

import cmcm.cheetah.task.base.TaskExecutor;

public final class ThreadUtilsExecutor extends TaskExecutor {
    private static final class InstanceHolder {
        private static final ThreadUtilsExecutor INSTANCE = new ThreadUtilsExecutor();
    }

    public static ThreadUtilsExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ThreadUtilsExecutor() {
        super("ThreadUtils-", 3, 3);
    }
}
