/*
 * Sends a dappstore_contacts report with the count in contactnum; any int, zero included, is sent
 * as given.
 */
package cmcm.cheetah.analytics.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The contacts page was loaded with this many contacts. */
public class AnalyticsTracker extends BaseReport {

    public AnalyticsTracker() {
        super("dappstore_contacts");
    }

    public static void trackContactCount(int count) {
        AnalyticsTracker report = new AnalyticsTracker();
        report.set("contactnum", count);
        report.send();
    }
}
