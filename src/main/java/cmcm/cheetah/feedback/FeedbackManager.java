/*
 * Process-wide entry point for feedback events: submit hands a message to the shared EventBus, and
 * subscribe and unsubscribe register receivers on that bus keyed by a source string. The single
 * instance is created eagerly at class load, and its constructor takes the EventBus and
 * TaskManager singletons.
 */
package cmcm.cheetah.feedback;

import cmcm.cheetah.feedback.event.EventBus;
import cmcm.cheetah.feedback.event.EventMessage;
import cmcm.cheetah.feedback.event.Receiver;
import cmcm.cheetah.feedback.event.TaskManager;

import java.util.concurrent.ConcurrentHashMap;

public class FeedbackManager {
    /**
     * Public mutable statics shared by every caller in the process; nothing in this class reads
     * them.
     */
    public static boolean enabled = false;

    public static int levelInfo = 1;

    public static int levelWarn = 1;

    public static int levelError = 2;

    public static int maxLength = 4 * 1024;

    private static FeedbackManager instance = new FeedbackManager();

    /**
     * ConcurrentHashMap allows concurrent access but rejects null keys and null values.
     */
    ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();

    private String version = "0.1";
    private EventBus eventBus;
    private TaskManager taskManager;

    private FeedbackManager() {
        eventBus = EventBus.getInstance();
        taskManager = TaskManager.getInstance();
    }

    public static FeedbackManager getInstance() {
        return instance;
    }

    /**
     * Only forwards the message to the bus and does not consult the enabled flag; delivery is up
     * to EventBus.
     */
    public void submit(EventMessage log) {
        eventBus.post(log);
    }

    /**
     * Subscribes `to` under `from` on the event bus.
     */
    public void subscribe(String from, Receiver to) {
        eventBus.subscribe(from, to);
    }

    /**
     * Removes the subscription that subscribe added.
     */
    public void unsubscribe(String from, Receiver to) {
        eventBus.unsubscribe(from, to);
    }
}
