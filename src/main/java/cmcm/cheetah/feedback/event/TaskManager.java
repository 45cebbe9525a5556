/*
 * Runs tasks in two stages so their results reach the EventBus. TaskDispatcher takes each Task
 * from taskQueue, wraps it in a FutureTask, queues that as pending and runs it on the manager's
 * own pool. PendingDispatcher takes each pending future, waits for its result and posts it to the
 * bus. Both dispatcher threads start when the singleton is built.
 */
package cmcm.cheetah.feedback.event;

import cmcm.cheetah.feedback.FeedbackManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Task manager, create tasks and futures for execution.
 */

public class TaskManager {
    private static TaskManager instance = new TaskManager();
    /**
     * Bounded by FeedbackManager.maxLength; add on a full queue throws IllegalStateException
     * instead of waiting.
     */
    private BlockingQueue<Task> taskQueue = new LinkedBlockingQueue<Task>(FeedbackManager.maxLength);
    private BlockingQueue<FutureTask<EventMessage>> pendingQueue = new LinkedBlockingQueue<FutureTask<EventMessage>>();

    private TaskDispatcher taskDispatcher = new TaskDispatcher(taskQueue);
    private PendingDispatcher pendingDispatcher = new PendingDispatcher(pendingQueue);
    /**
     * Runs the futures themselves, apart from the dispatchers' own pools.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(FeedbackManager.levelError);

    private TaskManager() {
        taskDispatcher.start();
        pendingDispatcher.start();
    }

    public static TaskManager getInstance() {
        return instance;
    }

    public void addPending(FutureTask<EventMessage> pending) {
        // The pending queue is unbounded, so this never blocks.
        pendingDispatcher.enqueue(pending);
    }

    class PendingDispatcher extends QueueDispatcher<FutureTask<EventMessage>> {

        public PendingDispatcher(BlockingQueue<FutureTask<EventMessage>> queue) {
            this.queue = queue;
            // A single thread, so futures are awaited one at a time and a slow task delays posting
            // of the replies queued after it.
            this.executor = Executors.newFixedThreadPool(1);
            setName("PendingEventDispatcher");
        }

        @Override
        public EventMessage process(FutureTask<EventMessage> futureTask) {
            try {
                // get blocks until the task ends; a null reply is then dropped by post.
                EventMessage reply = futureTask.get();
                EventBus.getInstance().post(reply);
            } catch (InterruptedException e) {
                // A failed or interrupted task is printed and nothing is posted for it.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class TaskDispatcher extends QueueDispatcher<Task> {
        public TaskDispatcher(BlockingQueue<Task> queue) {
            this.queue = queue;
            // Threads sized by levelWarn only wrap and forward tasks.
            this.executor = Executors.newFixedThreadPool(FeedbackManager.levelWarn);
            setName("TaskDispather");
        }

        @Override
        public EventMessage process(Task task) {
            // Task is a raw Callable, so its result is treated as EventMessage without a check.
            FutureTask<EventMessage> future = new FutureTask<EventMessage>(task);
            addPending(future);
            // Runs on the manager's pool, not on this dispatcher's own one
            TaskManager.this.executor.submit(future);
            return null;
        }
    }
}
