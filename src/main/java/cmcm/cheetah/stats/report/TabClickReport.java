/*
 * report() sends one row to "dappstore_tab_click" with the caller's tab number under "tab"; the
 * number is not checked against the known tabs.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A bottom tab was tapped (1 browser, 2 rating, 4 wallet, 5 settings). */
public class TabClickReport extends BaseReport {

    public TabClickReport() {
        super("dappstore_tab_click");
    }

    public static void report(int tab) {
        TabClickReport report = new TabClickReport();
        report.set("tab", tab);
        report.send();
    }
}
