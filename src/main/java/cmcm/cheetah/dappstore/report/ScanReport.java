/*
 * Each static method builds and sends its own row with a fixed action, so callers pass no values
 * and no state carries over between reports.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The QR scanner: album button tapped (1) or a picture that held no code (2). */
public class ScanReport extends BaseReport {

    public ScanReport() {
        super("dappstore_scan");
    }

    public static void reportAlbumClick() {
        ScanReport report = new ScanReport();
        report.set("action", 1);
        report.send();
    }

    public static void reportDecodeFailed() {
        ScanReport report = new ScanReport();
        report.set("action", 2);
        report.send();
    }
}
