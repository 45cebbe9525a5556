/*
 * Each static method builds a new dappstore_new_chat report, sets action to its own fixed number
 * and sends it at once. Reports share no state, so the methods can be called in any order.
 */
package cmcm.cheetah.analytics.events;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The new chat page: search (1), contacts (2), scan (3), link (4) or group QR (5) tapped. */
public class ChatAnalytics extends BaseReport {

    public ChatAnalytics() {
        super("dappstore_new_chat");
    }

    /**
     * The action number is the only field that tells the five taps apart, so the numbers must stay
     * distinct.
     */
    public static void trackSearchClick() {
        ChatAnalytics report = new ChatAnalytics();
        report.set("action", 1);
        report.send();
    }

    public static void trackContactsClick() {
        ChatAnalytics report = new ChatAnalytics();
        report.set("action", 2);
        report.send();
    }

    public static void trackScanClick() {
        ChatAnalytics report = new ChatAnalytics();
        report.set("action", 3);
        report.send();
    }

    public static void trackLinkClick() {
        ChatAnalytics report = new ChatAnalytics();
        report.set("action", 4);
        report.send();
    }

    public static void trackGroupQrClick() {
        ChatAnalytics report = new ChatAnalytics();
        report.set("action", 5);
        report.send();
    }
}
