/*
 * Holds a server-reported timestamp, which get() reads back unchanged.
 */
package cmcm.cheetah.dappbrowser.model.network;

public final class ServerTime {
    private long timestamp;

    public final long get() {
        return timestamp;
    }
}
