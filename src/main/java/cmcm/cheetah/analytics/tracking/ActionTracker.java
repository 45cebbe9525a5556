/*
 * Sends a dappstore_group_share report with action 1 and the caller's channel in via.
 * ViaChannelTracker sends the same report name with action 2.
 */
package cmcm.cheetah.analytics.tracking;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A shared group's page was opened, with the channel it came through. */
public class ActionTracker extends BaseReport {

    public ActionTracker() {
        super("dappstore_group_share");
    }

    public static void trackAction(int viaChannel) {
        ActionTracker report = new ActionTracker();
        report.set("action", 1);
        report.set("via", viaChannel);
        report.send();
    }
}
