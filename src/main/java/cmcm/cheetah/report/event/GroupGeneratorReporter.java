/*
 * Each static method builds a fresh row for the "dappstore_group_generator" table, sets the action
 * code and the caller's target type, and sends it; nothing is reused between calls.
 */
package cmcm.cheetah.report.event;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The group generator: avatar tapped (1) or generate tapped (2), for its target type. */
public class GroupGeneratorReporter extends BaseReport {

    public GroupGeneratorReporter() {
        super("dappstore_group_generator");
    }

    public static void reportAvatarClick(int targetType) {
        GroupGeneratorReporter report = new GroupGeneratorReporter();
        report.set("action", 1);
        report.set("target", targetType);
        report.send();
    }

    public static void reportGenerateClick(int targetType) {
        GroupGeneratorReporter report = new GroupGeneratorReporter();
        report.set("action", 2);
        report.set("target", targetType);
        report.send();
    }
}
