/*
 * report() puts the count under "membernum" in a fresh row for "dappstore_group_members" and sends
 * it at once; the count is passed on unchecked.
 */
package cmcm.cheetah.stats.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A group was picked to share to, with its member count. */
public class MemberCountReporter extends BaseReport {

    public MemberCountReporter() {
        super("dappstore_group_members");
    }

    public static void report(int count) {
        MemberCountReporter report = new MemberCountReporter();
        report.set("membernum", count);
        report.send();
    }
}
