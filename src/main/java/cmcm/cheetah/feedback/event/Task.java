/*
 * Base unit of work that yields an EventMessage. call runs execute, which brackets createMessage
 * with Tracer start and end marks and then stamps the message with this task's hash as source and
 * with its route. Tasks order by a serial drawn from a shared counter at construction, so
 * earlier-built tasks sort first.
 */
package cmcm.cheetah.feedback.event;

import cmcm.cheetah.feedback.LogRecipients;
import cmcm.cheetah.feedback.Tracer;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Default task implementation.
 */
public class Task implements Comparable, Callable {
    /**
     * Shared by all tasks; getAndIncrement gives each new task its own serial.
     */
    public static AtomicInteger counter = new AtomicInteger(0);
    protected Tracer timer;
    private int serial;
    private String label;
    private String suffix;
    private int hash;
    private LogRecipients route;

    public Task() {
        timer = new Tracer();
        serial = counter.getAndIncrement();
        label = "";
        suffix = "";
        // Cached once at construction and used in fillMessage as the message source.
        hash = hashCode();
        route = new LogRecipients();
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException when the argument is not a Task.
        return compareWith((Task) another);
    }

    protected int getHash() {
        return hash;
    }

    /**
     * final so the timing and filling always surround createMessage.
     */
    public final EventMessage execute() throws IOException {
        timer.mark(Tracer.Mark.START_TIME);
        EventMessage message = createMessage();
        fillMessage(message);
        timer.mark(Tracer.Mark.END_TIME);
        return message;
    }

    /**
     * Returns false and leaves nothing set when the message is null, as it is from the default
     * createMessage.
     */
    protected boolean fillMessage(EventMessage message) {
        if (route != null && message != null) {
            message.setSource("" + getHash());
            message.setRoute(route);
            return true;
        }
        return false;
    }

    protected EventMessage createMessage() {
        return null;
    }

    public int compareWith(Task another) {
        // Serials 3 and 5 give -1, equal serials give 0.
        return serial > another.serial ? 1 : (serial == another.serial ? 0 : -1);
    }

    @Override
    public String toString() {
        return String.format("(%s (:desc %s) (:weight %d) (:sec %f))",
                getClass().getSimpleName() + "@" + hashCode() + "/" + suffix,
                label,
                serial,
                timer.elapsedSeconds());
    }
}
