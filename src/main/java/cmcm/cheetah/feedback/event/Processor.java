/*
 * Turns one item into an EventMessage; the dispatchers implement it and return null.
 */
package cmcm.cheetah.feedback.event;

public interface Processor<T> {
    EventMessage process(T object);
}
