/*
 * The type goes through set(String, byte) and is stored as a Byte; each report() call sends one
 * fresh row.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A page reload, with the web client's page type and the address bar's URL. */
public class ReloadReport extends BaseReport {

    public ReloadReport() {
        super("dappstore_web_reload");
    }

    public static void report(byte type, String url) {
        ReloadReport report = new ReloadReport();
        report.set("type", type);
        report.set("url", url);
        report.send();
    }
}
