/*
 * Sends a dappstore_wallet_pay_token event with a byte page code and a token string.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/**
 * 代币支付页面上报。
 */
public class WalletPayTokenReport extends BaseReport {

    /**
     * Page codes 1, 2 and 3 that callers can pass as the page argument of report.
     */
    public static byte PAGE_ONE = 1;
    public static byte PAGE_TWO = 2;
    public static byte PAGE_THREE = 3;

    public WalletPayTokenReport() {
        super("dappstore_wallet_pay_token");
    }

    @Override
    public void reset() {
    }

    public static void report(byte page, String token) {
        WalletPayTokenReport report = new WalletPayTokenReport();
        report.set("page", page);
        report.set("token", token);
        report.send();
    }
}
