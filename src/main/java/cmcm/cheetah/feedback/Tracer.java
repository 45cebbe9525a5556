/*
 * Records labelled timestamps and measures wall-clock time since the last reset. The constructor
 * resets, which sets the start mark, and then adds a first entry labelled ".". elapsedSeconds
 * stamps a new end mark each time it is called.
 */
package cmcm.cheetah.feedback;

import java.util.ArrayList;

public class Tracer {
    private long startTime = 0;
    private long endTime = 0;
    private String tag = "TRACER";
    ArrayList<Segment> entries = new ArrayList<Segment>();
    boolean enabled = true;

    /**
     * A non-static inner class, so each Segment holds a reference to its Tracer; its timestamp is
     * taken when it is constructed.
     */
    public class Segment {
        public String label = "";
        public long timestamp = 0;

        public Segment(String text) {
            this.label = text;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public Tracer() {
        this.reset();
        addEntry(".");
    }

    public Tracer addEntry(String text) {
        this.entries.add(new Segment(text));
        return this;
    }

    public enum Mark {
        START_TIME,
        END_TIME
    }

    public void mark(Mark m) {
        switch (m) {
            case START_TIME:
                this.startTime = System.currentTimeMillis();
                break;
            case END_TIME:
                this.endTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    /**
     * Measures from the last reset or START_TIME mark to now; for example, a start of 1000 ms and
     * an end of 3500 ms gives 2.5.
     */
    public double elapsedSeconds() {
        this.mark(Mark.END_TIME);

        return (this.endTime - this.startTime) / 1000.0;
    }

    /**
     * Replaces the list rather than clearing it, so a list obtained earlier keeps its old
     * segments; unlike the constructor, it adds no "." entry.
     */
    public Tracer reset() {
        this.entries = new ArrayList<Segment>();
        this.mark(Mark.START_TIME);
        return this;
    }
}
