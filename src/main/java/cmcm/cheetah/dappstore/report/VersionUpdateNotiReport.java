/*
 * Sends the dappstore_version_update_noti event with byte action and source codes.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/**
 * "DappStore/版本升级通知提醒"
 */

public class VersionUpdateNotiReport extends BaseReport {

    public VersionUpdateNotiReport() {
        super("dappstore_version_update_noti");
        reset();
    }

    /**
     * Empty, so the call in the constructor writes nothing and a report carries only action and
     * source.
     */
    @Override
    public void reset() {}

    public static void report(byte action, byte source) {
        VersionUpdateNotiReport report = new VersionUpdateNotiReport();
        report.set("action", action);
        report.set("source", source);
        report.send();
    }
}
