/*
 * Wraps a ThreadPoolExecutor whose work queue is a PriorityBlockingQueue, and turns every runnable
 * it accepts into a PriorityTask or PriorityFutureTask first. Before a task runs, its numeric
 * priority is mapped to an Android thread priority and applied to the worker thread; after it
 * runs, the thread is set back to background priority. Core threads time out after 60 idle
 * seconds, so the pool can shrink to zero threads.
 */
package cmcm.cheetah.task.base;

import android.os.Process;

import cmcm.cheetah.task.priority.PriorityFutureTask;
import cmcm.cheetah.task.priority.PriorityTask;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that runs its tasks with a thread priority taken from each task.
 */
public class TaskExecutor {
    private final ThreadPoolExecutor executor;
    private final PriorityBlockingQueue<Runnable> queue;
    private String threadNamePrefix;

    protected TaskExecutor(String threadNamePrefix, int coreThreadCount, int maxThreadCount) {
        this.threadNamePrefix = threadNamePrefix;
        // The queue is unbounded, so the pool only adds threads up to coreThreadCount and extra
        // tasks wait in the queue.
        queue = new PriorityBlockingQueue<>();
        executor = new ThreadPoolExecutor(coreThreadCount, maxThreadCount,
                60, TimeUnit.SECONDS, queue, new ThreadFactory() {
            int threadCount = 0;

            @Override
            public synchronized Thread newThread(final Runnable r) {
                // Names threads with the prefix plus a running counter, so a prefix of "cube-"
                // gives cube-0, cube-1 and so on; synchronized keeps the counter consistent when
                // threads are created concurrently.
                return new Thread(r, TaskExecutor.this.threadNamePrefix + (threadCount++));
            }
        }) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                // The two checks are independent; a task matching neither keeps whatever priority
                // the thread already has.
                if (r instanceof PriorityTask) {
                    PriorityTask taskRunnable = (PriorityTask) r;
                    applyThreadPriority(taskRunnable.getPriority());
                }
                if (r instanceof PriorityFutureTask) {
                    PriorityFutureTask<?> taskFuture = (PriorityFutureTask<?>) r;
                    applyThreadPriority(taskFuture.getPriority());
                }
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // Resets after every task, including one that threw, so the next task on this
                // thread does not inherit the previous task's priority.
                resetThreadPriority();
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                return new PriorityFutureTask<T>(callable);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new PriorityFutureTask<T>(runnable, value);
            }

            @Override
            public void execute(Runnable r) {
                // Plain runnables passed to the inner executor are wrapped here; submit already
                // builds a PriorityFutureTask through newTaskFor, which passes through unchanged.
                if (!(r instanceof PriorityTask) && !(r instanceof PriorityFutureTask)) {
                    r = new PriorityTask(r);
                }
                super.execute(r);
            }
        };
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Maps task priority 1 to 11, 4 to 8 and 8 to 5; any other value, including the 2 used by
     * execute, gets THREAD_PRIORITY_BACKGROUND. It runs inside beforeExecute, so it sets the
     * priority of the worker thread about to run the task.
     */
    private void applyThreadPriority(int priority) {
        int p;
        switch (priority) {
            case 1:
                p = 11;
                break;
            case 4:
                p = 8;
                break;
            case 8:
                p = 5;
                break;
            default:
                p = Process.THREAD_PRIORITY_BACKGROUND;
        }
        Process.setThreadPriority(p);
    }

    private void resetThreadPriority() {
        // Reads the current thread's priority first and calls setThreadPriority only when it
        // differs from background.
        int p = Process.getThreadPriority(Process.myTid());
        if (p != Process.THREAD_PRIORITY_BACKGROUND) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }


    public void execute(Runnable runnable) {
        // Priority 2 falls into the default branch of applyThreadPriority, so these tasks run at
        // background priority.
        executeWithPriority(runnable, 2);
    }

    public void executeWithPriority(Runnable runnable, int priority) {
        PriorityTask task = new PriorityTask(runnable, priority);
        executor.execute(task);
    }


}
