/*
 * Builds a dappstore_wallet_pay report carrying an integer page, which the caller sets by chaining
 * setPage before sending.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

///支付时上报所用的钱包页面。
public class WalletPayReport extends BaseReport {

    public WalletPayReport() {
        super("dappstore_wallet_pay");
        reset();
    }

    public WalletPayReport setPage(int page) {
        this.set("page", page);
        return this;
    }

    @Override
    public void reset() {
        // Run by the constructor, so page is 0 unless setPage is called.
        setPage(0);
    }
}
