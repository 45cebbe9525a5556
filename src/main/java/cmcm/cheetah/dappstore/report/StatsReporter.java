/*
 * reportCategory sends one fresh row, with the category stored as a byte through set(String, byte)
 * and the count as an int.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A dapp category list was opened, with the category and its number of dapps. */
public class StatsReporter extends BaseReport {

    public StatsReporter() {
        super("dappstore_dapp_category");
    }

    public static void reportCategory(byte category, int count) {
        StatsReporter report = new StatsReporter();
        report.set("category", category);
        report.set("totalnum", count);
        report.send();
    }
}
