/*
 * Sends a dappstore_group_share report with action 2 and the channel in via. Only the action
 * number separates it from ActionTracker's event, which uses 1.
 */
package cmcm.cheetah.analytics.tracking;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The shared group was joined, with the channel it came through. */
public class ViaChannelTracker extends BaseReport {

    public ViaChannelTracker() {
        super("dappstore_group_share");
    }

    public static void trackViaChannel(int viaChannel) {
        ViaChannelTracker report = new ViaChannelTracker();
        report.set("action", 2);
        report.set("via", viaChannel);
        report.send();
    }
}
