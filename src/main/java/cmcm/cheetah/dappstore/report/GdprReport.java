/*
 * Sends a dappstore_gdpr event whose only field is a byte action code.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

///GDPR 上报
public class GdprReport extends BaseReport {

    public GdprReport() {
        super("dappstore_gdpr");
    }

    /**
     * Reset writes nothing, so a sent report carries just the action set in report.
     */
    @Override
    public void reset() {
    }

    public static void report(byte action) {
        GdprReport report = new GdprReport();
        report.set("action", action);
        report.send();
    }
}
