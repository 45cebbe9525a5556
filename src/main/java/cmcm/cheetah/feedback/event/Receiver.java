package cmcm.cheetah.feedback.event;

/**
 * Listener for messages delivered to the service URL it subscribed to through EventBus.subscribe.
 */
public interface Receiver {
    void receive(EventMessage message);
}
