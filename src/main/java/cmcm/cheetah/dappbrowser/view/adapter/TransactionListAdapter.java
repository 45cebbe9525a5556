/*
 * Lists wallet transactions with date separator rows, each row's view type taken from its item's
 * own type. The list is replaced with setTransactions or setData and extended with addTransactions
 * or addData. Taps on transaction rows go to a single value callback.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;
import cmcm.cheetah.dappbrowser.view.adapter.holder.TimeStampViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.TransactionViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

/** The wallet's transactions: date rows (type 1) and transaction rows (type 2), tapped rows reported. */
public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final List<TransactionItem> items = new ArrayList<>();
	/**
	 * Both setter overloads store into this one field, so whichever is called last wins.
	 */
	private ValueCallback<TransactionItem> listener;

	public void setOnItemClickListener(ValueCallback<TransactionItem> listener) {
		this.listener = listener;
	}

	public void setOnItemClickListener(ItemClickListener<TransactionItem> listener) {
		// Adapts an ItemClickListener into the value callback by method reference.
		this.listener = listener::onItemClick;
	}

	public void setTransactions(List<TransactionItem> transactions) {
		items.clear();
		items.addAll(transactions);
		notifyDataSetChanged();
	}

	public void setData(List<TransactionItem> transactions) {
		setTransactions(transactions);
	}

	/**
	 * Only the new range is announced, so rows already shown are not rebound. Example: with 10
	 * items and 5 added, start is 10 and positions 10 to 14 are reported as inserted.
	 */
	public void addTransactions(List<TransactionItem> transactions) {
		int start = items.size();
		items.addAll(transactions);
		notifyItemRangeInserted(start, transactions.size());
	}

	public void addData(List<TransactionItem> transactions) {
		addTransactions(transactions);
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The timestamp type gets the date layout; every other type falls through to the
		// transaction layout.
		if (viewType == TransactionItem.ItemType.TIMESTAMP) {
			return new TimeStampViewHolder(inflater.inflate(R.layout.list_item__transaction_timestamp, parent, false));
		}
		return new TransactionViewHolder(inflater.inflate(R.layout.list_item__transaction, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TransactionItem item = items.get(position);
		// Picks the binding by holder class, which matches the choice onCreateViewHolder made for
		// this position's type; only transaction rows get the click callback.
		if (holder instanceof TimeStampViewHolder) {
			((TimeStampViewHolder) holder).bind(item);
		} else {
			((TransactionViewHolder) holder).bind(item).setClickListener(listener, item);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
