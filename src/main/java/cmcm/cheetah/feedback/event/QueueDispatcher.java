/*
 * Base thread that drains a blocking queue. run loops, blocking in take while the queue is empty,
 * then submits each item wrapped in a ProcessTask to the executor, which in turn calls process
 * with it. Subclasses must set queue and executor before start, or dispatchNext fails.
 */
package cmcm.cheetah.feedback.event;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

public abstract class QueueDispatcher<T> extends Thread implements Processor<T> {
    protected BlockingQueue<T> queue = null;
    protected ExecutorService executor = null;
    private volatile boolean stopped = false;

    protected ExecutorService getExecutor() {
        return executor;
    }

    protected BlockingQueue<T> getQueue() {
        return queue;
    }

    @Override
    public EventMessage process(T object) {

        return null;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                dispatchNext();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    protected void dispatchNext() throws InterruptedException {
        T next = getQueue().take();
        getExecutor().submit(new ProcessTask<T>(next, this));
    }

    public void enqueue(T task) {
        getQueue().add(task);
    }
}
