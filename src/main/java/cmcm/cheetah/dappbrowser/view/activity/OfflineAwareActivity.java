/*
 * Base activity that shows an indefinite "offline" snackbar while the app reports no connectivity.
 * It subscribes to BaseApplication's connectivity observable in onStart and unsubscribes in
 * onStop, so network changes are handled only while the activity is started. The view type must be
 * a SnackbarContainer, because the snackbar is placed in the container view that getView supplies.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.presenter.Presenter;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.custom.SnackbarContainer;

import com.blockchain.dapp.browser.R;

import rx.Subscription;

public abstract class OfflineAwareActivity<P extends Presenter<V>, V extends SnackbarContainer>
	extends PresenterActivity<P, V> {
	/**
	 * Set in onStart and cancelled in onStop.
	 */
	private Subscription subscription;
	/**
	 * Stays null until the first offline report. Each later offline report replaces it with a new
	 * instance.
	 */
	private Snackbar offlineSnackbar;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}

	@Override
	protected void onStart() {
		super.onStart();
		subscribeToNetwork();
	}

	private void subscribeToNetwork() {
		subscription = BaseApplication.get().getConnectivityObservable()
			.subscribe(this::onNetworkChanged,
				e -> Logger.error(getClass(), e));
	}

	private void onNetworkChanged(Boolean connected) {
		// Connected before any snackbar was ever built means there is nothing to dismiss.
		if (connected && offlineSnackbar == null) {
			return;
		}
		if (connected) {
			// The reference is kept after dismissing, so each later connected report calls dismiss
			// on the last snackbar built.
			offlineSnackbar.dismiss();
		} else {
			// A new snackbar is built on every offline report before show() is called on it.
			showOfflineSnackbar();
			offlineSnackbar.show();
		}
	}

	private void showOfflineSnackbar() {
		try {
			// LENGTH_INDEFINITE keeps the bar visible until it is dismissed when connectivity
			// returns.
			offlineSnackbar = Snackbar
				.make(getView().getContainerView(), BaseApplication.get().getText(R.string.error_offline), Snackbar.LENGTH_INDEFINITE);
			final TextView textView = offlineSnackbar.getView().findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);
		} catch (NullPointerException e) {
			// Only NullPointerException is caught. It is logged and not rethrown.
			Logger.error(getClass(), "Attempt to render offline snackbar into null view.");
		}

	}

	@Override
	protected void onStop() {
		// Unsubscribing before super.onStop means no connectivity event is delivered after the
		// activity stops.
		subscription.unsubscribe();
		super.onStop();
	}
}
