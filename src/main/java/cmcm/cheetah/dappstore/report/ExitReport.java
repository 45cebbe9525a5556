/*
 * Sends one dappstore_exit event carrying a link string plus byte source and result codes,
 * building a fresh instance on each call so no state is shared between calls.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

public class ExitReport extends BaseReport {

    public ExitReport() {
        super("dappstore_exit");
    }

    public static void report(byte source, byte result, String link) {
        ExitReport report = new ExitReport();
        report.set("link", link);
        report.set("source", source);
        report.set("result", result);
        report.send();
    }
}
