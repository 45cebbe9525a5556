/*
 * Base broadcast receiver that handles each broadcast either inline or on a background executor.
 * In synchronous mode, the default, onReceive calls onHandleIntent on the calling thread and times
 * it with elapsedRealtime, passing the action and class name to reportSlowReceiver when it took at
 * least the threshold. Subclasses that return false from isSynchronous get onDeferredReceive on a
 * pool thread instead.
 */
package cmcm.cheetah.task.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cmcm.cheetah.task.priority.ThreadUtilsExecutor;

/**
 * 拉取云配置的基础封装
 */
public abstract class BaseCloudReceiver extends BroadcastReceiver {
    private static final String className = BaseCloudReceiver.class.getName();

    /**
     * With the default of 1000 ms, a handler taking exactly 1000 ms counts as slow because the
     * check uses >=.
     */
    protected int getSlowThresholdMs() {
        return 1000;
    }

    /**
     * Declared final so subclasses cannot bypass the timing and the choice between inline and
     * deferred handling.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (isSynchronous()) {
            // Record start time
            long now = SystemClock.elapsedRealtime();

            onHandleIntent(context, intent);

            // Report this receiver if it took too long
            long elapsed = SystemClock.elapsedRealtime() - now;
            if (elapsed >= getSlowThresholdMs()) {
                reportSlowReceiver(intent.getAction(), this.getClass().getName());
            }
        } else {
            // onHandleIntent is not called on this path; only onDeferredReceive runs, and no
            // timing is recorded.
            ThreadUtilsExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    onDeferredReceive(context, intent);
                }
            });
        }
    }

    protected boolean isSynchronous() {
        return true;
    }

    protected void reportSlowReceiver(String action, String receiverClz) {
    }

    protected abstract void onHandleIntent(Context context, Intent intent);

    protected void onDeferredReceive(Context context, Intent intent) {
    }


}
