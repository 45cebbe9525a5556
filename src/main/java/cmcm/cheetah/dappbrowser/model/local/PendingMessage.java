/*
 * Realm-stored record that pairs a Recipient with a SofaMessage and a private key. setSofaMessage
 * copies the message's own key into privateKey, so the key follows the message unless
 * setPrivateKey is called after it.
 */
package cmcm.cheetah.dappbrowser.model.local;

import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;

import io.realm.RealmObject;

public class PendingMessage extends RealmObject {

    private Recipient receiver;
    private String privateKey;
    private SofaMessage sofaMessage;

    public Recipient getReceiver() {
        return receiver;
    }

    public PendingMessage setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
        return this;
    }

    public PendingMessage setReceiver(Recipient receiver) {
        this.receiver = receiver;
        return this;
    }

    public SofaMessage getSofaMessage() {
        return sofaMessage;
    }

    public PendingMessage setSofaMessage(SofaMessage sofaMessage) {
        this.sofaMessage = sofaMessage;
        // Overwrites any key set earlier. A null message throws NullPointerException here, after
        // the field has already been assigned.
        this.privateKey = sofaMessage.getPrivateKey();
        return this;
    }
}
