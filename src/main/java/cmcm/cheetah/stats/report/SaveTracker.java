/*
 * reportSave() sends action 2 to the "dappstore_qrcode" table, the same table ActionTracker uses
 * for action 1.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The QR code was saved. */
public class SaveTracker extends BaseReport {

    public SaveTracker() {
        super("dappstore_qrcode");
    }

    public static void reportSave() {
        SaveTracker report = new SaveTracker();
        report.set("action", 2);
        report.send();
    }
}
