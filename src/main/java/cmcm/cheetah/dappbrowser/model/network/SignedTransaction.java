/*
 * Builder-style holder that pairs an encoded transaction with its signature. Each setter returns
 * this, so the calls can be chained.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class SignedTransaction {
    private String tx;
    private String signature;


    public SignedTransaction setEncodedTransaction(String rlpSignatureEncoded) {
        tx = rlpSignatureEncoded;
        return this;
    }

    public SignedTransaction setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Returns the value passed to setEncodedTransaction, under a different name.
     */
    public String getSkeleton() {
        return tx;
    }
}
