/*
 * Holds transaction items in memory keyed by hash and kept in insertion order.
 */
package cmcm.cheetah.dappbrowser.manager.store;

import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransactionCache {

	private Map<String, TransactionItem> cache;

	public TransactionCache() {
		this.cache = new LinkedHashMap<>();
	}

	public void put(TransactionItem transactionItem) {
		// An item whose hash is already present replaces the old one and keeps its original place
		// in the order.
		cache.put(transactionItem.getHash(), transactionItem);
	}

	public TransactionItem get(String hash) {
		return cache.get(hash);
	}

	public void remove(String hash) {
		cache.remove(hash);
	}

	public void clear() {
		cache.clear();
	}
}
