/*
 * Fetches the currencies from CurrencyRateClient on an IO thread, sorts them with
 * CurrencyComparator and marks the row whose code equals the stored unit. Tapping a row stores its
 * code through NetworkStatus and closes the screen. The list lives in the presenter, so it
 * survives re-attaching and is fetched only while empty; stop cancels a running fetch.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cmcm.cheetah.dappbrowser.exception.CurrencyException;
import cmcm.cheetah.dappbrowser.manager.network.CurrencyRateClient;
import cmcm.cheetah.dappbrowser.model.network.Currency;
import cmcm.cheetah.dappbrowser.util.CurrencyComparator;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.activity.CurrencyActivity;
import cmcm.cheetah.dappbrowser.view.adapter.holder.CurrencyViewHolder;
import cmcm.cheetah.preference.NetworkStatus;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the fiat currencies of the rates service, the common ones first; the pick becomes the
 * local currency of the fiat values.
 */
public class CurrencyPresenter implements Presenter<CurrencyActivity> {
	private CurrencyActivity activity;
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * The adapter and the fetch share this list, and it changes only in the fetch's main-thread
	 * callback, where the adapter also reads it.
	 */
	private final List<Currency> currencies = new ArrayList<>();

	@Override
	public void attach(CurrencyActivity activity) {
		this.activity = activity;
		activity.getBinding().closeButton.setOnClickListener(v -> activity.finish());
		RecyclerView list = activity.getBinding().currencyList;
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(new RecyclerView.Adapter<CurrencyViewHolder>() {
			@Override
			public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new CurrencyViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item__currency, parent, false));
			}

			@Override
			public void onBindViewHolder(CurrencyViewHolder holder, int position) {
				Currency currency = currencies.get(position);
				// With no stored unit, current() returns null and equals(null) is false, so no row
				// is marked.
				holder.bindCurrency(currency)
						.setStatus(currency.getCode().equals(current()) ? View.VISIBLE : View.GONE)
						.setOnCurrencyClick(CurrencyPresenter.this::onPicked, currency);
			}

			@Override
			public int getItemCount() {
				return currencies.size();
			}
		});
		// A failed or cancelled fetch leaves the list empty, so the next attach tries again.
		if (currencies.isEmpty()) {
			loadCurrencies();
		}
	}

	private void loadCurrencies() {
		subscriptions.add(CurrencyRateClient.getApi().fetchCurrencies()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					// The list is cleared first, so a second result replaces the rows instead of
					// adding duplicates; a null currency list leaves the screen empty.
					currencies.clear();
					if (result.getCurrencies() != null) currencies.addAll(result.getCurrencies());
					Collections.sort(currencies, new CurrencyComparator());
					if (activity != null) activity.getBinding().currencyList.getAdapter().notifyDataSetChanged();
				}, e -> {
					Logger.error(getClass(), "Currencies failed", e);
					if (activity != null) Toast.makeText(activity, R.string.no_data_error, Toast.LENGTH_SHORT).show();
				}));
	}

	private String current() {
		try {
			return NetworkStatus.getCurrencyUnit();
		} catch (CurrencyException e) {
			// When getCurrencyUnit throws CurrencyException, no current unit is reported and
			// binding carries on.
			return null;
		}
	}

	private void onPicked(Currency currency) {
		// The pick is stored before finishing; the screen sets no result, so later readers get the
		// pick from NetworkStatus.
		NetworkStatus.setCurrencyUnit(currency.getCode());
		if (activity != null) activity.finish();
	}

	@Override
	public void stop() {
		subscriptions.clear();
		activity = null;
	}

	@Override
	public void destroy() {
		activity = null;
	}
}
