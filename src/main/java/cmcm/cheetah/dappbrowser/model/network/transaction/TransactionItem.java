package cmcm.cheetah.dappbrowser.model.network.transaction;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm-persisted record of one transaction, also Serializable. Every numeric value here (nonce,
 * value, gas, block number) is kept as a string, so callers parse it themselves.
 */
public class TransactionItem extends RealmObject implements Serializable {
    /**
     * Values for status, compared as plain strings, so spelling and case must match exactly.
     */
    public static final String TX_STATUS_CONFIRM = "confirmed";
    public static final String TX_STATUS_UNCONFIRM = "unconfirmed";
    public static final String TX_STATUS_QUEUED = "queued";
    public static final String TX_STATUS_ERROR = "error";

    /**
     * Values for c_status: "0x1" on success and "0x0" on failure, held as hex strings.
     */
    public static final String TX_C_STATUS_CONFIRM_SUCCESS = "0x1";
    public static final String TX_C_STATUS_CONFIRM_FAIL = "0x0";

    /**
     * These annotations only hold int constants; nothing in this class is marked with them.
     */
    public @interface ItemType {
        int TIMESTAMP = 1;
        int TRANSACTION = 2;
    }

    /**
     * 1: in, 2: out
     */
    public @interface TransactionType {
        /**
         * transactionType should hold one of these; a new object holds 0, which is neither.
         */
        int IN = 1;
        int OUT = 2;
    }

    private String hash;
    private String to;
    private String from;
    private String nonce;
    private String value;
    private String gas;
    private String gas_price;
    private String created_data;
    private String confirmed_data;
    private String status;
    private String data;
    private String blocknumber;
    //biz type
    private int type;
    private String timestamp;
    //tx type
    private int transactionType;

    private String contract_address;
    // 1:confirm success ,0: fail
    private String c_status;
    private String gasused;


    public TransactionItem() {
    }

    /**
     * Public accessors go through realmGet$/realmSet$ rather than the fields, because a managed
     * proxy overrides those methods to read and write the database; touching the fields directly
     * would bypass it.
     */
    public String getHash() {
        return realmGet$hash();
    }

    public void setHash(String hash) {
        realmSet$hash(hash);
    }

    public String getTo() {
        return realmGet$to();
    }

    public void setTo(String to) {
        realmSet$to(to);
    }

    public String getFrom() {
        return realmGet$from();
    }

    public void setFrom(String from) {
        realmSet$from(from);
    }

    public String getNonce() {
        return realmGet$nonce();
    }

    public void setNonce(String nonce) {
        realmSet$nonce(nonce);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public String getGas() {
        return realmGet$gas();
    }

    public void setGas(String gas) {
        realmSet$gas(gas);
    }

    public String getGas_price() {
        return realmGet$gas_price();
    }

    public void setGas_price(String gas_price) {
        realmSet$gas_price(gas_price);
    }

    public String getCreated_data() {
        return realmGet$created_data();
    }

    public void setCreated_data(String created_data) {
        realmSet$created_data(created_data);
    }

    public String getConfirmed_data() {
        return realmGet$confirmed_data();
    }

    public void setConfirmed_data(String confirmed_data) {
        realmSet$confirmed_data(confirmed_data);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    public String getBlocknumber() {
        return realmGet$blocknumber();
    }

    public void setBlocknumber(String blocknumber) {
        realmSet$blocknumber(blocknumber);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public int getTransactionType() {
        return realmGet$transactionType();
    }

    public void setTransactionType(int transactionType) {
        realmSet$transactionType(transactionType);
    }

    public String getC_status() {
        return realmGet$c_status();
    }

    public void setC_status(String c_status) {
        realmSet$c_status(c_status);
    }

    public String getGasused() {
        return realmGet$gasused();
    }

    public void setGasused(String gasused) {
        realmSet$gasused(gasused);
    }

    public String getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(String timestamp) {
        realmSet$timestamp(timestamp);
    }

    public String getContract_address() {
        return realmGet$contract_address();
    }

    public void setContract_address(String contract_address) {
        realmSet$contract_address(contract_address);
    }


    /**
     * On an unmanaged instance these only read and write the fields; the names must match the
     * interface so the proxy can override them.
     */
    public String realmGet$blocknumber() {
        return this.blocknumber;
    }

    public String realmGet$c_status() {
        return this.c_status;
    }

    public String realmGet$confirmed_data() {
        return this.confirmed_data;
    }

    public String realmGet$contract_address() {
        return this.contract_address;
    }

    public String realmGet$created_data() {
        return this.created_data;
    }

    public String realmGet$data() {
        return this.data;
    }

    public String realmGet$from() {
        return this.from;
    }

    public String realmGet$gas() {
        return this.gas;
    }

    public String realmGet$gas_price() {
        return this.gas_price;
    }

    public String realmGet$gasused() {
        return this.gasused;
    }

    public String realmGet$hash() {
        return this.hash;
    }

    public String realmGet$nonce() {
        return this.nonce;
    }

    public String realmGet$status() {
        return this.status;
    }

    public String realmGet$timestamp() {
        return this.timestamp;
    }

    public String realmGet$to() {
        return this.to;
    }

    public int realmGet$transactionType() {
        return this.transactionType;
    }

    public int realmGet$type() {
        return this.type;
    }

    public String realmGet$value() {
        return this.value;
    }

    public void realmSet$blocknumber(String blocknumber) {
        this.blocknumber = blocknumber;
    }

    public void realmSet$c_status(String c_status) {
        this.c_status = c_status;
    }

    public void realmSet$confirmed_data(String confirmed_data) {
        this.confirmed_data = confirmed_data;
    }

    public void realmSet$contract_address(String contract_address) {
        this.contract_address = contract_address;
    }

    public void realmSet$created_data(String created_data) {
        this.created_data = created_data;
    }

    public void realmSet$data(String data) {
        this.data = data;
    }

    public void realmSet$from(String from) {
        this.from = from;
    }

    public void realmSet$gas(String gas) {
        this.gas = gas;
    }

    public void realmSet$gas_price(String gas_price) {
        this.gas_price = gas_price;
    }

    public void realmSet$gasused(String gasused) {
        this.gasused = gasused;
    }

    public void realmSet$hash(String hash) {
        this.hash = hash;
    }

    public void realmSet$nonce(String nonce) {
        this.nonce = nonce;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$timestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void realmSet$to(String to) {
        this.to = to;
    }

    public void realmSet$transactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    public void realmSet$value(String value) {
        this.value = value;
    }

}
