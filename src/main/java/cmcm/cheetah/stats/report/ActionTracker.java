/*
 * reportShow() builds and sends one row with action 1; SaveTracker writes action 2 to the same
 * "dappstore_qrcode" table.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The QR code page was shown. */
public class ActionTracker extends BaseReport {

    public ActionTracker() {
        super("dappstore_qrcode");
    }

    public static void reportShow() {
        ActionTracker report = new ActionTracker();
        report.set("action", 1);
        report.send();
    }
}
