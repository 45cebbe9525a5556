/*
 * Each call to track builds a new dappstore_group_info report, sets action to the number given
 * without checking it, and sends it.
 */
package cmcm.cheetah.analytics.event;

import cmcm.cheetah.dappstore.core.BaseReport;

/** An action on the group info page (1 to 8). */
public class EventTracker extends BaseReport {

    public EventTracker() {
        super("dappstore_group_info");
    }

    public static void track(int action) {
        EventTracker report = new EventTracker();
        report.set("action", action);
        report.send();
    }
}
