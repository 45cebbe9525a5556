/*
 * report() sends one fresh row per search, so a search that listed no dapps still reports 0 with
 * its query.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A search from the address bar: the query and how many dapps were listed for it. */
public class SearchReport extends BaseReport {

    public SearchReport() {
        super("dappstore_search");
    }

    public static void report(int resultCount, String query) {
        SearchReport report = new SearchReport();
        report.set("resultnum", resultCount);
        report.set("query", query);
        report.send();
    }
}
