/*
 * Sends the dappstore_version_update_setting event with byte action and source codes.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/**
 * "DappStore/版本设置面请求"
 */

public class VersionUpdateSettingReport extends BaseReport {

    public VersionUpdateSettingReport() {
        super("dappstore_version_update_setting");
        reset();
    }

    /**
     * Empty, so the call in the constructor writes nothing and a report carries only action and
     * source.
     */
    @Override
    public void reset() {}

    public static void report(byte action, byte source) {
        VersionUpdateSettingReport report = new VersionUpdateSettingReport();
        report.set("action", action);
        report.set("source", source);
        report.send();
    }
}
