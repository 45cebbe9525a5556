/*
 * Chained like the other register trackers: create(), setAction() with the step's byte code, then
 * the inherited send() for the "dappstore_register_country" table.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The country step of registration: picker opened, country chosen, registering. */
public class CountrySelectEventTracker extends BaseReport {

    public CountrySelectEventTracker() {
        super("dappstore_register_country");
    }

    public static CountrySelectEventTracker create() {
        return new CountrySelectEventTracker();
    }

    public CountrySelectEventTracker setAction(byte value) {
        set("action", value);
        return this;
    }
}
