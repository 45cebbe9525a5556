/*
 * A builder for the "dappstore_register_continue" table. Callers chain create(), then setAction()
 * with the entry point, then the inherited send(); setAction stores the byte under "action" and
 * returns this.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** Continue to the phone number step (1 registration, 2 profile phone item, 3 bind-phone dialog). */
public class ContinueEventTracker extends BaseReport {

    public ContinueEventTracker() {
        super("dappstore_register_continue");
    }

    public static ContinueEventTracker create() {
        return new ContinueEventTracker();
    }

    public ContinueEventTracker setAction(byte value) {
        set("action", value);
        return this;
    }
}
