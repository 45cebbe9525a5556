/*
 * report() builds, fills and sends a fresh row on every call, and the action goes out as given.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A dapp push message: 1 when it is shown. */
public class DappPushReport extends BaseReport {

    public DappPushReport() {
        super("dappstore_dapp_push");
    }

    public static void report(int action) {
        DappPushReport report = new DappPushReport();
        report.set("action", action);
        report.send();
    }
}
