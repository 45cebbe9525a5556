/*
 * reportDialog sends the caller's code as the action, while reportSignOutConfirmed always sends 4,
 * so dialogs and confirmation share one action column; each call sends a fresh row.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** Signing out from settings: the dialog shown (1 pending balance, 2 warning, 3 confirm) and the sign-out confirmed (4). */
public class SignOutStats extends BaseReport {

    public SignOutStats() {
        super("dappstore_sign_out");
    }

    public static void reportDialog(int dialog) {
        SignOutStats report = new SignOutStats();
        report.set("action", dialog);
        report.send();
    }

    public static void reportSignOutConfirmed() {
        SignOutStats report = new SignOutStats();
        report.set("action", 4);
        report.send();
    }
}
