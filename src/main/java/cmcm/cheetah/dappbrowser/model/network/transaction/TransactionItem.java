/*
 * Persistent record of one blockchain transaction, stored through Realm and serializable. It keeps
 * the hash, to and from addresses, nonce, value, gas figures, block number and timestamps, all as
 * text. String constants name the values expected in status and in c_status. Two int codes
 * classify each record: type, with codes grouped under ItemType, and transactionType, with codes
 * grouped under TransactionType. Every field is reached through a plain getter and setter pair,
 * and none of them validates or converts its value.
 */
package cmcm.cheetah.dappbrowser.model.network.transaction;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Extending RealmObject lets a Realm database manage instances, and implementing Serializable lets
 * them be written as Java serialized objects.
 */
public class TransactionItem extends RealmObject implements Serializable {
    /**
     * Status values expected in the status field.
     */
    public static final String TX_STATUS_CONFIRM = "confirmed";
    public static final String TX_STATUS_UNCONFIRM = "unconfirmed";
    public static final String TX_STATUS_QUEUED = "queued";
    public static final String TX_STATUS_ERROR = "error";

    /**
     * Values expected in c_status, written as hex strings rather than ints, so callers compare
     * them as strings.
     */
    public static final String TX_C_STATUS_CONFIRM_SUCCESS = "0x1";
    public static final String TX_C_STATUS_CONFIRM_FAIL = "0x0";

    /**
     * This annotation has no elements and only groups the two int codes used with the type field.
     */
    public @interface ItemType {
        int TIMESTAMP = 1;
        int TRANSACTION = 2;
    }

    /**
     * 1: in, 2: out
     */
    public @interface TransactionType {
        int IN = 1;
        int OUT = 2;
    }

    /**
     * Chain quantities such as value, gas, gas_price, gasused and blocknumber are stored as
     * strings, so callers must parse them before doing arithmetic.
     */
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

    /**
     * Stored as text with no format check, like the address fields above.
     */
    private String contract_address;
    // 1:confirm success ,0: fail
    private String c_status;
    private String gasused;


    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGas() {
        return gas;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public String getGas_price() {
        return gas_price;
    }

    public void setGas_price(String gas_price) {
        this.gas_price = gas_price;
    }

    public String getCreated_data() {
        return created_data;
    }

    public void setCreated_data(String created_data) {
        this.created_data = created_data;
    }

    public String getConfirmed_data() {
        return confirmed_data;
    }

    public void setConfirmed_data(String confirmed_data) {
        this.confirmed_data = confirmed_data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBlocknumber() {
        return blocknumber;
    }

    public void setBlocknumber(String blocknumber) {
        this.blocknumber = blocknumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public String getC_status() {
        return c_status;
    }

    public void setC_status(String c_status) {
        this.c_status = c_status;
    }

    public String getGasused() {
        return gasused;
    }

    public void setGasused(String gasused) {
        this.gasused = gasused;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getContract_address() {
        return contract_address;
    }

    public void setContract_address(String contract_address) {
        this.contract_address = contract_address;
    }
}
