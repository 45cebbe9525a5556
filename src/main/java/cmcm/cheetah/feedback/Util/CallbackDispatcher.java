/*
 * Fans each EventMessage out to every registered Receiver, in the order they were added. The
 * listeners sit in a thread-safe queue, so receivers can be added or removed while a dispatch is
 * running. A receiver that throws is logged and skipped, and later receivers still get the
 * message.
 */
package cmcm.cheetah.feedback.Util;

import cmcm.cheetah.feedback.event.EventMessage;
import cmcm.cheetah.feedback.event.Receiver;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 主要负责消息的分发，从message到其下面的所有listener
 * listener由receiver组成
 *
 */
public class CallbackDispatcher {
    private String name = "";
    /**
     * Read by dispatch on each call; volatile so a change made on another thread is seen there.
     */
    private volatile boolean stopped = false;
    private ConcurrentLinkedQueue<Receiver> listeners = new ConcurrentLinkedQueue<>();

    public CallbackDispatcher(String name) {
        super();
        this.name = name;
    }

    public void dispatch(EventMessage msg) {
        if (isStopped()) {
            return;
        }
        if (listeners.isEmpty()) {
            return;
        }
        for (final Receiver listener : listeners) {
            try {
                listener.receive(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void addListener(Receiver listener) {
        // Duplicate adds are ignored, comparing with equals, so one receiver gets each message
        // only once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(Receiver listener) {
        listeners.remove(listener);
    }
}
