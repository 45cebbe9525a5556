/*
 * report() sends one fresh row per opened entry, storing the previous page under from_url,
 * separate from url.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A history entry was opened: its URL and the page shown before. */
public class VisitReport extends BaseReport {

    public VisitReport() {
        super("dappstore_web_visit");
    }

    public static void report(String url, String fromUrl) {
        VisitReport report = new VisitReport();
        report.set("url", url);
        report.set("from_url", fromUrl);
        report.send();
    }
}
