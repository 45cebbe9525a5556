/*
 * TransactionListAdapter also builds one from an ItemClickListener by method reference.
 */
package cmcm.cheetah.dappbrowser.view.adapter.callback;

/**
 * Single-value callback used by the row holders to pass a clicked value out.
 */
public interface ValueCallback<T> {
	void onValue(T val);
}
