package cmcm.cheetah.dappbrowser.model.local;

import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;

import io.realm.O000OO0o;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A Realm-stored record pairing a transaction hash with its message.
 */
public class PendingTransaction extends RealmObject implements O000OO0o {
    private SofaMessage sofaMessage;
    private String txHash;

    public PendingTransaction() {
        // Realm proxy subclasses need their object context before any accessor is used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters and setters go through the realm accessors so that proxies read and write stored
     * data. Setters return this for chaining.
     */
    public String getTxHash() { return realmGet$txHash(); }
    public PendingTransaction setTxHash(String txHash) {
        realmSet$txHash(txHash);
        return this;
    }
    public SofaMessage getSofaMessage() { return realmGet$sofaMessage(); }
    public PendingTransaction setSofaMessage(SofaMessage sofaMessage) {
        realmSet$sofaMessage(sofaMessage);
        return this;
    }

    /**
     * Cascade delete all sofaMessage and pendingTransaction
     */
    public void cascadeDelete() {
        // The message goes first because this object's fields can't be read once it is deleted.
        // deleteFromRealm needs a managed object.
        if (realmGet$sofaMessage() != null) realmGet$sofaMessage().cascadeDelete();
        deleteFromRealm();
    }

    @Override
    public SofaMessage realmGet$sofaMessage() {
        return sofaMessage;
    }

    @Override
    public String realmGet$txHash() {
        return txHash;
    }

    @Override
    public void realmSet$sofaMessage(SofaMessage value) {
        sofaMessage = value;
    }

    @Override
    public void realmSet$txHash(String value) {
        txHash = value;
    }
}
