/*
 * Sends a dappstore_wallet_asset event with amount, token and address strings.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

///钱包地址资产上报。
public class WalletAssetReport extends BaseReport {

    public WalletAssetReport() {
        super("dappstore_wallet_asset");
    }

    @Override
    public void reset() {
    }

    public static void report(String asset, String token, String address) {
        WalletAssetReport report = new WalletAssetReport();
        // The asset argument is stored under the key amount.
        report.set("amount", asset);
        report.set("address", address);
        report.set("token", token);
        report.send();
    }
}
