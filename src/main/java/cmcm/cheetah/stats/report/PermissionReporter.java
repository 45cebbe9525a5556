/*
 * Each method sends one row to "dappstore_permission" with its action code (1 to 4) and the stage
 * the caller passes. The opened, skip, enable and granted events of every stage share one table
 * and differ only in the action.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The permission guide at a stage: opened (1), skip (2), enable (3), permissions granted (4). */
public class PermissionReporter extends BaseReport {

    public PermissionReporter() {
        super("dappstore_permission");
    }

    public static void report(byte stage) {
        PermissionReporter report = new PermissionReporter();
        // report() is the opened event; its name does not say so, but it always sends action 1.
        report.set("action", 1);
        report.set("stage", stage);
        report.send();
    }

    public static void reportSkipClick(byte stage) {
        PermissionReporter report = new PermissionReporter();
        report.set("action", 2);
        report.set("stage", stage);
        report.send();
    }

    public static void reportEnableClick(byte stage) {
        PermissionReporter report = new PermissionReporter();
        report.set("action", 3);
        report.set("stage", stage);
        report.send();
    }

    public static void reportPermissionGranted(byte stage) {
        PermissionReporter report = new PermissionReporter();
        report.set("action", 4);
        report.set("stage", stage);
        report.send();
    }
}
