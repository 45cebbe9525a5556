/*
 * Sends the dappstore_version_update_dialog event with byte action and source codes.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/**
 * "DappStore/版本升级提醒请求"
 */

public class VersionUpdateDialogReport extends BaseReport {

    public VersionUpdateDialogReport() {
        super("dappstore_version_update_dialog");
        reset();
    }

    /**
     * Empty, so the call in the constructor writes nothing and a report carries only action and
     * source.
     */
    @Override
    public void reset() {
    }

    public static void report(byte action, byte source) {
        VersionUpdateDialogReport report = new VersionUpdateDialogReport();
        report.set("action", action);
        report.set("source", source);
        report.send();
    }
}
