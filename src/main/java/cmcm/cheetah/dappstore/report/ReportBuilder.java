/*
 * Fluent builder for the wallet-info table. withDefaults() fills every field, and later setters
 * replace single values in place. For example, begin().withDefaults().setAddress(a).send() sends a
 * with zeros everywhere else.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The wallet summary: connection and client type, the balance in ether and the address. */
public class ReportBuilder extends BaseReport {

    public ReportBuilder() {
        super("dappstore_wallet_info");
    }

    /** Marks the start of a row; a new builder holds no fields yet. */
    public ReportBuilder begin() {
        return this;
    }

    /** Sets the values sent when nothing else is known. */
    public ReportBuilder withDefaults() {
        set("wallettype", 0);
        set("clienttype", 0);
        set("asset", "0");
        set("address", "0");
        set("source", (byte) 0);
        set("channel", (byte) 0);
        return this;
    }

    /**
     * A setter called before withDefaults() is overwritten by its zeros. Asset and address are
     * stored as strings and source and channel as bytes, matching the types the setters store.
     */
    public ReportBuilder setWalletType(int value) {
        set("wallettype", value);
        return this;
    }

    public ReportBuilder setClientType(int value) {
        set("clienttype", value);
        return this;
    }

    public ReportBuilder setAsset(String value) {
        set("asset", value);
        return this;
    }

    public ReportBuilder setAddress(String value) {
        set("address", value);
        return this;
    }

    public ReportBuilder setSource(byte value) {
        set("source", value);
        return this;
    }

    public ReportBuilder setChannel(byte value) {
        set("channel", value);
        return this;
    }
}
