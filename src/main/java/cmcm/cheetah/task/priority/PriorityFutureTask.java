/*
 * Wraps a Runnable or Callable in a FutureTask that can be ordered by priority. When the wrapped
 * object is a PriorityTask, its priority and sequence are copied once in the constructor.
 * Otherwise the defaults remain: priority 2 and sequence 0. compareTo puts higher priority first
 * and breaks ties by the lower sequence. It can compare against either PriorityFutureTask or
 * PriorityTask.
 */
package cmcm.cheetah.task.priority;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable<Object> {
    private int sequence = 0; // 当前 task 添加序列
    private int priority = 2; // 优先级数值越大优先级越高

    public PriorityFutureTask(Runnable runnable, V result) {
        super(runnable, result);
        // The values are copied at construction, so later changes to the task are not seen here.
        if (runnable instanceof PriorityTask) {
            PriorityTask task = (PriorityTask) runnable;
            sequence = task.getSequence();
            priority = task.getPriority();
        }
    }

    public PriorityFutureTask(Callable<V> callable) {
        super(callable);
        if (callable instanceof PriorityTask) {
            PriorityTask<V> task = (PriorityTask<V>) callable;
            sequence = task.getSequence();
            priority = task.getPriority();
        }
    }

    @Override
    public void run() {
        super.run();
    }

    int getSequence() {
        return sequence;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(Object another) {
        // Any other type compares as equal (0).
        int result = 0;
        if (another instanceof PriorityFutureTask) {
            PriorityFutureTask otherTask = (PriorityFutureTask) another;
            int thisPriority = this.getPriority();
            int anotherPriority = otherTask.getPriority();
            // Worked example: priorities 5 against 2 give 2 - 5 = -3, so this task orders first.
            // With equal priorities, sequences 4 and 7 give -3, so the earlier task wins.
            result = thisPriority == anotherPriority ?
                    this.getSequence() - otherTask.getSequence() : anotherPriority - thisPriority;
        } else if (another instanceof PriorityTask) {
            PriorityTask otherTask = (PriorityTask) another;
            int thisPriority = this.getPriority();
            int anotherPriority = otherTask.getPriority();
            result = thisPriority == anotherPriority ?
                    this.getSequence() - otherTask.getSequence() : anotherPriority - thisPriority;
        }
        return result;
    }
}
