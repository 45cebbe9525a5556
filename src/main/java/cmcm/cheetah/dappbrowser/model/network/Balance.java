/*
 * Keeps both balances as the raw hex text from the API; the unconfirmed one can be read either raw
 * or converted.
 */
package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.util.EthUtils;

import com.squareup.moshi.Json;

import java.math.BigInteger;

/**
 * A wallet's ETH balance in wei, as hex strings from the wallet API.
 */
public class Balance {
    @Json(name = "confirmed_balance")
    private String confirmedBalance;
    @Json(name = "unconfirmed_balance")
    private String unconfirmedBalance;

    public String getUnconfirmedBalanceAsHex() {
        return unconfirmedBalance;
    }

    public BigInteger getUnconfirmedBalance() {
        // Converts again on every call through EthUtils.hexToBigInteger.
        return EthUtils.hexToBigInteger(unconfirmedBalance);
    }
}
