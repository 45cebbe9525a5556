/*
 * Transaction skeleton and fee data decoded by Moshi, with every number kept as the string it
 * arrived as. Snake-case JSON keys for the gas price and its tiers are mapped onto camel-case
 * fields, and getTransaction returns the tx value.
 */
package cmcm.cheetah.dappbrowser.model.network;

import com.squareup.moshi.Json;

public class UnsignedTransaction {
    private String tx;
    private String gas;
    @Json(name = "gas_price") private String gasPrice;
    /**
     * The safelow, average and fastest tiers map to lower, medium and high.
     */
    @Json(name = "gas_safelow")
    private String gasPriceLower;
    @Json(name = "gas_average")
    private String gasPriceMedium;
    @Json(name = "gas_fastest")
    private String gasPriceHigh;
    private String nonce;
    private String value;

    public String getTransaction() {
        return tx;
    }

    public String getGas() {
        return gas;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public String getGasPriceLower() {
        return gasPriceLower;
    }

    public String getGasPriceMedium() {
        return gasPriceMedium;
    }

    public String getGasPriceHigh() {
        return gasPriceHigh;
    }

    public String getNonce() {
        return nonce;
    }

    public String getValue() {
        return value;
    }
}
