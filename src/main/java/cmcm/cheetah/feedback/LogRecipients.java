/*
 * Holds a list of recipient URI strings for a log message, starting with one entry, and reports
 * whether the wildcard recipient is present.
 */
package cmcm.cheetah.feedback;

import java.util.ArrayList;

public class LogRecipients {
    private ArrayList<String> recipients = new ArrayList<String>();

    public LogRecipients(String recipient) {
        this.recipients.add(recipient);
    }

    public LogRecipients() {
        this("lg://default");
    }

    public synchronized boolean isBroadcast() {
        return this.recipients.contains("lg://*");
    }

    /**
     * Returns the live list, so additions by callers change what isBroadcast and toString see;
     * only isBroadcast is synchronized.
     */
    public ArrayList<String> getRecipients() {
        return this.recipients;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String uri : this.getRecipients()) {
            sb.append(uri).append(" ");
        }
        return String.format("(:to %s)", sb.toString());
    }
}
