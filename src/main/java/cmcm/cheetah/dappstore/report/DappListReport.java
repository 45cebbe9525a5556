/*
 * report() builds a fresh instance each time, so counts from separate calls never mix. Zero
 * categories and zero banners still send a row.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The dapp catalogue home was loaded, with its number of categories and banners. */
public class DappListReport extends BaseReport {

    public DappListReport() {
        super("dappstore_dapp_list");
    }

    public static void report(int categoryCount, int bannerCount) {
        DappListReport report = new DappListReport();
        report.set("categorynum", categoryCount);
        report.set("bannernum", bannerCount);
        report.send();
    }
}
