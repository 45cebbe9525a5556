/*
 * Builds dappstore_red_envelope_share reports. report and reportShare each build and send a
 * finished report in one call, while setAction fills a report the caller already holds.
 */
package cmcm.cheetah.analytics.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The red envelope share page: opened (4), shown (1) and shared (2), with whether the envelope text was empty (1) or not (2). */
public class StatisticsEvent extends BaseReport {

    public StatisticsEvent() {
        super("dappstore_red_envelope_share");
    }

    /**
     * Returns this, so more fields can be chained onto the same report.
     */
    public StatisticsEvent setAction(int value) {
        set("action", value);
        return this;
    }

    public static void report(boolean empty) {
        StatisticsEvent report = new StatisticsEvent();
        report.set("action", 1);
        report.set("empty", empty ? 1 : 2);
        report.send();
    }

    public static void reportShare(boolean empty) {
        StatisticsEvent report = new StatisticsEvent();
        report.set("action", 2);
        report.set("empty", empty ? 1 : 2);
        report.send();
    }
}
