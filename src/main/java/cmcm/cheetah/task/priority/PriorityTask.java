/*
 * Holds a Runnable with a priority and an increasing sequence number, so a priority queue can
 * order tasks by priority and then by submission order. The sequence comes from one static
 * AtomicInteger shared by all instances. compareTo uses the same rule as PriorityFutureTask:
 * higher priority first, then lower sequence. That lets the two types be compared against each
 * other in one queue.
 */
package cmcm.cheetah.task.priority;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityTask<T> implements Comparable<Object>, Runnable, Callable<T> {
    /**
     * This counter is shared by every PriorityTask, regardless of type argument.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);
    private int sequence = 0; // 当前 task 添加序列
    private int priority = 2; // 优先级数值越大优先级越高

    private Runnable runnable;
    private Callable<T> callable;

    public PriorityTask(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
        this.sequence = nextSequence();
    }

    public PriorityTask(Runnable runnable) {
        // Uses the default priority of 2.
        this(runnable, 2);
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public T call() throws Exception {
        // Returns null when no callable is set. With the shown constructors, that is always the
        // case.
        if (callable != null) {
            return callable.call();
        }

        return null;
    }

    public int getSequence() {
        return sequence;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(Object another) {
        int result = 0;
        if (another instanceof PriorityFutureTask) {
            PriorityFutureTask otherTask = (PriorityFutureTask) another;
            int thisPriority = this.getPriority();
            int anotherPriority = otherTask.getPriority();
            result = thisPriority == anotherPriority ?
                    this.getSequence() - otherTask.getSequence() : anotherPriority - thisPriority;
        } else if (another instanceof PriorityTask) {
            PriorityTask otherTask = (PriorityTask) another;
            int thisPriority = this.getPriority();
            int anotherPriority = otherTask.getPriority();
            // Sequence subtraction stays within int range, because sequences lie between 0 and
            // Integer.MAX_VALUE.
            result = thisPriority == anotherPriority ?
                    this.getSequence() - otherTask.getSequence() : anotherPriority - thisPriority;
        }
        return result;
    }

    private int nextSequence() {
        // Once the counter reaches Integer.MAX_VALUE, it resets, and the next sequence is 1. Tasks
        // created after the reset then order before older tasks of equal priority.
        if (sequenceCounter.get() == Integer.MAX_VALUE) {
            sequenceCounter.set(0);
        }

        return sequenceCounter.addAndGet(1);
    }
}
