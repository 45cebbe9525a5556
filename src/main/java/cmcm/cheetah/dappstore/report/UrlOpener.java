/*
 * report() sends one fresh row per tap, with the opened URL and the token pair passed as given.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A token row of the rating tab was tapped: the market or address opened and the token pair. */
public class UrlOpener extends BaseReport {

    public UrlOpener() {
        super("dappstore_tokens_click");
    }

    public static void report(String url, String pair) {
        UrlOpener report = new UrlOpener();
        report.set("url", url);
        report.set("pair", pair);
        report.send();
    }
}
