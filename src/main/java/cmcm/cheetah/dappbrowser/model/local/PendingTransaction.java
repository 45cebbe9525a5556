/*
 * Realm-stored link between a transaction hash and the SofaMessage it belongs to. Its setters
 * return this so both fields can be set in one chain, and cascadeDelete removes the linked message
 * before the transaction itself.
 */
package cmcm.cheetah.dappbrowser.model.local;

import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;

import io.realm.RealmObject;

public class PendingTransaction extends RealmObject {
    private SofaMessage sofaMessage;
    private String txHash;

    /**
     * Setters return this for chaining.
     */
    public String getTxHash() { return txHash; }
    public PendingTransaction setTxHash(String txHash) {
        this.txHash = txHash;
        return this;
    }
    public SofaMessage getSofaMessage() { return sofaMessage; }
    public PendingTransaction setSofaMessage(SofaMessage sofaMessage) {
        this.sofaMessage = sofaMessage;
        return this;
    }

    /**
     * Cascade delete all sofaMessage and pendingTransaction
     */
    public void cascadeDelete() {
        // The message must be deleted first, since Realm forbids reading fields of an object after
        // deleteFromRealm; with no message, only this object is removed.
        if (sofaMessage != null) sofaMessage.cascadeDelete();
        deleteFromRealm();
    }
}
