package cmcm.cheetah.feedback.event;

import cmcm.cheetah.feedback.FeedbackManager;
import cmcm.cheetah.feedback.LogRecipients;
import cmcm.cheetah.feedback.Util.CallbackDispatcher;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Event bus class, post messages to all listeners.
 */
public class EventBus {
    /**
     * Eager singleton, so the dispatcher thread starts when the class is first loaded.
     */
    private static EventBus instance = new EventBus();
    private BlockingQueue<EventMessage> messages = new LinkedBlockingQueue<>();
    /**
     * Declared after messages so that queue already exists when the dispatcher is built; post and
     * the dispatcher share it.
     */
    private Dispatcher dispatcher = new Dispatcher(messages);

    /**
     * Keyed by service URL, which is the same string that route recipients use to pick a channel.
     */
    private ConcurrentHashMap<String, CallbackDispatcher> channels = new ConcurrentHashMap<>();

    private EventBus() {
        ensureChannel("lg://default");
        dispatcher.start();
    }

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * A null message is dropped here, and add never blocks because this queue has no capacity
     * bound.
     */
    public void post(EventMessage message) {
        if (message != null) {
            messages.add(message);
        }
    }

    public void subscribe(String serviceURL, Receiver receiver) {
        // ensureChannel runs first so the following get finds a channel.
        ensureChannel(serviceURL);
        channels.get(serviceURL).addListener(receiver);
    }

    /**
     * An unknown URL is ignored rather than creating a channel.
     */
    public void unsubscribe(String serviceURL, Receiver receiver) {
        CallbackDispatcher callbackDispatcher = getChannel(serviceURL);
        if (callbackDispatcher != null) {
            callbackDispatcher.removeListener(receiver);
        }
    }

    private CallbackDispatcher getChannel(String serviceURL) {
        return channels.get(serviceURL);
    }

    public void ensureChannel(String serviceURL) {
        if (!channels.containsKey(serviceURL)) {
            channels.put(serviceURL, new CallbackDispatcher(serviceURL));
        }
    }

    /**
     * Reaches every channel, the default one included.
     */
    private void broadcast(EventMessage message) {
        for (Map.Entry<String, CallbackDispatcher> entry : channels.entrySet()) {
            entry.getValue().dispatch(message);
        }
    }

    protected class Dispatcher extends QueueDispatcher<EventMessage> {
        public Dispatcher(BlockingQueue<EventMessage> queue) {
            this.queue = queue;
            // The pool size comes from FeedbackManager.levelInfo, so when that is above one,
            // messages may reach receivers concurrently and out of post order.
            this.executor = Executors.newFixedThreadPool(FeedbackManager.levelInfo);
            setName("EventDispather");
        }

        @Override
        public EventMessage process(EventMessage message) {
            if (message != null) {
                LogRecipients route = message.getRoute();
                if (route.isBroadcast()) {
                    broadcast(message);
                } else {
                    // Recipient names with no channel are skipped.
                    for (String recipient : route.getRecipients()) {
                        CallbackDispatcher dispatcher = getChannel(recipient);
                        if (dispatcher != null) {
                            dispatcher.dispatch(message);
                        }
                    }
                }
            }
            return null;
        }
    }
}
