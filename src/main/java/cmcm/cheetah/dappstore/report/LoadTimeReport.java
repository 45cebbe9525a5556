/*
 * Fluent setters for the load-time table. The time goes through set(String, long), so durations
 * beyond int range are not cut.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** How long a page (or a dapp, by its id) took to load, in milliseconds. */
public class LoadTimeReport extends BaseReport {

    public LoadTimeReport() {
        super("dappstore_web_loadtime");
    }

    public LoadTimeReport setLoadTime(long value) {
        set("loadtime", value);
        return this;
    }

    public LoadTimeReport setUrl(String value) {
        set("url", value);
        return this;
    }
}
