/*
 * A fluent builder for the "dappstore_register_action" table: create(), then setAction() with the
 * kind, then the inherited send(). setAction returns the same object for chaining.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The kind of registration started (1, 2, 3). */
public class ActionEventTracker extends BaseReport {

    public ActionEventTracker() {
        super("dappstore_register_action");
    }

    public static ActionEventTracker create() {
        return new ActionEventTracker();
    }

    public ActionEventTracker setAction(byte value) {
        set("action", value);
        return this;
    }
}
