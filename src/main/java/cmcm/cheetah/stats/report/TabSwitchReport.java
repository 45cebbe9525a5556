/*
 * A builder: setPage() stores the page under "page" and returns this, so the caller chains the
 * inherited send() after it.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The page shown after a tab switch. */
public class TabSwitchReport extends BaseReport {

    public TabSwitchReport() {
        super("dappstore_tab_switch");
    }

    public TabSwitchReport setPage(int value) {
        set("page", value);
        return this;
    }
}
