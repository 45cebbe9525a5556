/*
 * reportRegister() sends one row to "dappstore_register" whose "result" field is 1 when
 * phoneVerified is true and 2 otherwise.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A registration finished: 1 with a verified phone number, 2 without. */
public class RegisterEventTracker extends BaseReport {

    public RegisterEventTracker() {
        super("dappstore_register");
    }

    public static void reportRegister(boolean phoneVerified) {
        RegisterEventTracker report = new RegisterEventTracker();
        report.set("result", phoneVerified ? 1 : 2);
        report.send();
    }
}
