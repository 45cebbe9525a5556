/*
 * Builds rows for the browser-action table; setAction returns this, so a call chains straight into
 * send().
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** An action on the browser tab (3: the search bar was tapped). */
public class ActionReport extends BaseReport {

    public ActionReport() {
        super("dappstore_browser_action");
    }

    public ActionReport setAction(int value) {
        set("action", value);
        return this;
    }
}
