/*
 * Payment record built through chained setters, each of which returns this; status has no setter.
 * getPaymentDirection compares fromAddress with the wallet's address.
 */
package cmcm.cheetah.dappbrowser.model.sofa.payment;

import cmcm.cheetah.preference.WalletManager;

/** A SOFA payment: value, addresses, transaction hash and status (unconfirmed, confirmed, failed). */
public class Payment {
    private String value;
    private String fromAddress;
    private String toAddress;
    private String txHash;
    private String status;

    public String getValue() {
        return value;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getTxHash() {
        return txHash;
    }

    public String getStatus() {
        return status;
    }

    public Payment setValue(String value) {
        this.value = value;
        return this;
    }

    public Payment setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
        return this;
    }

    public Payment setToAddress(String toAddress) {
        this.toAddress = toAddress;
        return this;
    }

    public Payment setTxHash(String txHash) {
        this.txHash = txHash;
        return this;
    }

    /** Outgoing when this wallet sent it, else incoming. */
    public PaymentDirection getPaymentDirection() {
        String mine = WalletManager.getInstance().getAddress();
        // The comparison ignores case, since hex addresses may differ only in letter case: "0xAB"
        // and "0xab" match. A null wallet address or a null fromAddress gives incoming.
        boolean sent = mine != null && mine.equalsIgnoreCase(fromAddress);
        // Each call builds a new PaymentDirection, and nothing is cached.
        return new PaymentDirection(sent ? PaymentDirection.Type.OUTGOING : PaymentDirection.Type.INCOMING);
    }
}
