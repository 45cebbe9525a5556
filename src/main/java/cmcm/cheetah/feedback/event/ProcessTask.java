/*
 * Wraps one item and a Processor as a Task whose message is whatever the processor returns for
 * that item.
 */
package cmcm.cheetah.feedback.event;

public class ProcessTask<T> extends Task {
    protected T item = null;
    protected Processor<T> processor = null;

    public ProcessTask(T item, Processor<T> processor) {
        this.item = item;
        this.processor = processor;
    }

    @Override
    public EventMessage createMessage() {
        return processor.process(item);
    }
}
