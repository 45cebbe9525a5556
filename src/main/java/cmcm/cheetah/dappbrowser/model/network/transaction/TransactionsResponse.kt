package cmcm.cheetah.dappbrowser.model.network.transaction

/** One page of GET v2/address/{a}, newest first. */
data class TransactionsResponse(val transactions: List<TransactionItem> = emptyList())
