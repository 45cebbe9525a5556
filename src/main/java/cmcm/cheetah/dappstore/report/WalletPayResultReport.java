/*
 * Builds the dappstore_wallet_pay_result report through chained setters, one per field and each
 * returning this, so a caller can set result, error, money, addresses, gas, txid, token and fee
 * tier in any order before sending. reset holds the defaults, but the constructor does not call
 * it.
 */
package cmcm.cheetah.dappstore.report;

import java.math.BigDecimal;

import cmcm.cheetah.dappbrowser.manager.payment.GasEstimate;
import cmcm.cheetah.dappstore.core.BaseReport;

/**
 * 支付结果上报。
 */
public class WalletPayResultReport extends BaseReport {

    public WalletPayResultReport() {
        super("dappstore_wallet_pay_result");
    }

    /**
     * Defaults are result 0, error 100, the string -1 for money, both addresses, gas and txid, and
     * ERC20 for token.
     */
    @Override
    public void reset() {
        setResult((byte) 0);
        setError((byte) 100);
        setMoney("-1");
        setAddressFrom("-1");
        setAddressTo("-1");
        setGas("-1");
        setTxid("-1");
        setToken("ERC20"); ///代币类型
    }

    public WalletPayResultReport setResult(byte result) {
        this.set("result", result);
        return this;
    }

    public WalletPayResultReport setError(byte error) {
        this.set("error", error);
        return this;
    }

    public WalletPayResultReport setMoney(String money) {
        this.set("money", money);
        return this;
    }

    public WalletPayResultReport setAddressFrom(String addressFrom) {
        this.set("address_from", addressFrom);
        return this;
    }

    public WalletPayResultReport setAddressTo(String addressTo) {
        this.set("address_to", addressTo);
        return this;
    }


    public WalletPayResultReport setGas(String gas) {
        this.set("gas", gas);
        return this;
    }

    public WalletPayResultReport setTxid(String txid) {
        this.set("txid", txid);
        return this;
    }

    public WalletPayResultReport setToken(String token) {
        this.set("token", token);
        return this;
    }

    ///本次交易的具体手续费选择，后匹配的档位优先
    public WalletPayResultReport setTxFeeChoice(BigDecimal txFee, GasEstimate gasEstimate) {
        // When the fee, the estimate or its gas info is null, txfee_choice is left unset.
        if (gasEstimate != null && txFee != null && gasEstimate.getGasInfo() != null) {
            // Starts at 1 on a match with the lower tier, else -1; BigDecimal.equals also compares
            // scale, so 0.10 does not match 0.1.
            int choice = txFee.equals(gasEstimate.getGasInfo().getGasAmountLower().getEthAmount()) ? 1 : -1;
            if (txFee.equals(gasEstimate.getGasInfo().getGasAmountMedium().getEthAmount())) {
                choice = 2;
            }
            // Checked last, so when tiers share a value the highest wins: a fee equal to both
            // medium and high gives 3, and a medium-only match gives 2.
            if (txFee.equals(gasEstimate.getGasInfo().getGasAmountHigh().getEthAmount())) {
                choice = 3;
            }
            this.set("txfee_choice", choice);
        }
        return this;
    }
}
