/*
 * Message holding a response text and the milliseconds since a given start time, flagged slow past
 * 40 seconds.
 */
package cmcm.cheetah.feedback.event;

public class TimedMessage extends EventMessage {
    private boolean slow = false;
    public String responseText;
    public long elapsed;

    public TimedMessage(String responseText, long startTime) {
        this.responseText = responseText;
        setSource(responseText);
        this.elapsed = System.currentTimeMillis() - startTime;
        // Elapsed 40001 ms is slow; exactly 40000 ms is not.
        this.slow = (elapsed > 40 * 1000);
    }

    public boolean isSlow() {
        return slow;
    }

    public String getResponseText() {
        return responseText;
    }
}
