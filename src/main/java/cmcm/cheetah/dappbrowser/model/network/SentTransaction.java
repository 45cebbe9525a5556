/*
 * Result of sending a transaction: the hash read from tx_hash plus any returned error entries.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.List;

public class SentTransaction {
    private List<ToshiError> errors;
    private String tx_hash;

    public List<ToshiError> getErrors() {
        return errors;
    }

    public String getTxHash() {
        return tx_hash;
    }
}
