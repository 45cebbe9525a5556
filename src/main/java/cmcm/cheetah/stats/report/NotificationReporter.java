/*
 * Every method builds a fresh row for "dappstore_notification_setting", sets the action code and
 * any extra fields, and sends it immediately. Only a switch change carries more than the action.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The notification settings screen: shown (1), a switch changed (2: which, 2 on / 1 off), the battery optimisation item shown (3), tapped (4), left on after the request (5). */
public class NotificationReporter extends BaseReport {

    public NotificationReporter() {
        super("dappstore_notification_setting");
    }

    public static void reportPageShow() {
        NotificationReporter report = new NotificationReporter();
        report.set("action", 1);
        report.send();
    }

    public static void reportSwitch(byte which, byte state) {
        NotificationReporter report = new NotificationReporter();
        report.set("action", 2);
        report.set("switch", which);
        report.set("state", state);
        report.send();
    }

    /** A switch row given by its type: the type's position (from 1) is the switch number. */
    public static void reportChange(Enum<?> type, boolean on) {
        // The ordinal is shifted by one and cast to byte: a type with ordinal 2 switched off
        // reports switch 3 with state 1. The enum's constant order therefore fixes the switch
        // numbers, and reordering it changes what is reported.
        reportSwitch((byte) (type.ordinal() + 1), on ? (byte) 2 : (byte) 1);
    }

    public static void reportOptimizationItemShow() {
        NotificationReporter report = new NotificationReporter();
        report.set("action", 3);
        report.send();
    }

    public static void reportIgnoreOptimizationClick() {
        NotificationReporter report = new NotificationReporter();
        report.set("action", 4);
        report.send();
    }

    public static void reportOptimizationIgnored() {
        NotificationReporter report = new NotificationReporter();
        report.set("action", 5);
        report.send();
    }
}
