/*
 * Holds the list read from the reply's transactions key; with no such key it stays null, not
 * empty.
 */
package cmcm.cheetah.dappbrowser.model.network.transaction;

import java.util.List;

/**
 * One page of a wallet's transactions, newest first.
 */
public class TransactionsResponse {
    private List<TransactionItem> transactions;

    public List<TransactionItem> getTransactions() {
        return transactions;
    }
}
