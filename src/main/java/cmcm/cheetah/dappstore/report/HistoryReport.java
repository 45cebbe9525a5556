/*
 * report() sends one fresh row per call; the result is passed through as given, with no check
 * against 1 or 2 here.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** Clearing the visit history: 1 done, 2 failed, with the newest history URL. */
public class HistoryReport extends BaseReport {

    public HistoryReport() {
        super("dappstore_web_history");
    }

    public static void report(int result, String url) {
        HistoryReport report = new HistoryReport();
        report.set("result", result);
        report.set("url", url);
        report.send();
    }
}
