/*
 * Each call builds and sends a new dappstore_profile_update report for one outcome.
 */
package cmcm.cheetah.analytics.events;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A profile field update: failed (result 2) or saved (result 1) for the field being entered. */
public class ProfileUpdateNotifier extends BaseReport {

    public ProfileUpdateNotifier() {
        super("dappstore_profile_update");
    }

    /**
     * A failure carries only the result field and no type, so failed updates cannot be split by
     * field.
     */
    public static void notifyFailure() {
        ProfileUpdateNotifier report = new ProfileUpdateNotifier();
        report.set("result", 2);
        report.send();
    }

    public static void notifySuccess(int enterType) {
        ProfileUpdateNotifier report = new ProfileUpdateNotifier();
        report.set("result", 1);
        // enterType is passed through without any check.
        report.set("type", enterType);
        report.send();
    }
}
