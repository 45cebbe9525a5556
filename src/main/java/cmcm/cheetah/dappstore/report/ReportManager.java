/*
 * getInstance() returns one static instance whose fields carry over between uses. After every
 * send, reset() restores page 0, action 0 and an empty value, so a caller that sets only the
 * action still sends page 0. report(now) simply forwards to send(now).
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** Actions on the wallet tab (page 1): shown 1, create 2, sign in 3, wallet created 7 with its address. */
public class ReportManager extends BaseReport {

    public ReportManager() {
        super("dappstore_wallet_page");
    }

    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    @Override
    public void reset() {
        setPage(0).setAction(0).setValue("");
    }

    public void report(boolean now) {
        send(now);
    }

    public ReportManager setPage(int value) {
        set("page", value);
        return this;
    }

    public ReportManager setAction(int value) {
        set("action", value);
        return this;
    }

    public ReportManager setValue(String value) {
        set("value", value);
        return this;
    }
}
