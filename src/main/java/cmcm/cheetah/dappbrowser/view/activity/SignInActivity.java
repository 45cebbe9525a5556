/*
 * Restores a wallet from the passphrase view and signs in with it. signIn runs the restore and the
 * browser managers' initialization on the io scheduler, then returns to the main thread for
 * onSignedIn or onError. The subscription is kept so onDestroy can stop the work if the screen
 * closes first. On success the network status is told that a wallet exists, and the
 * "wallet_restore_success" broadcast is sent before the screen closes.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.NetworkStatus;
import cmcm.cheetah.wallet.WalletLoader;
import cmcm.cheetah.wallet.exception.InvalidMasterSeedException;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.SignInBinding;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Restores a wallet from its typed backup words, replacing the one on the device.
 */
public class SignInActivity extends BaseActivity {
	private SignInBinding binding;
	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_in);
		binding.closeButton.setOnClickListener(v -> finish());
		binding.signInButton.setOnClickListener(v -> signIn());
	}

	private void signIn() {
		// Clears the message from an earlier failed attempt and shows the spinner until onError
		// hides it or the screen finishes.
		binding.infoView.setText(null);
		binding.loadingSpinner.setVisibility(View.VISIBLE);
		// initWithWallet runs only once restoreWallet has emitted a wallet; an error in either
		// step ends in onError.
		subscription = new WalletLoader().restoreWallet(binding.passphraseInputView.getPassphrase())
				.flatMapCompletable(wallet -> BaseApplication.getInstance().getBrowserManagers().initWithWallet(wallet))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onSignedIn, this::onError);
	}

	private void onSignedIn() {
		NetworkStatus.onWalletCreated();
		sendBroadcast(new Intent("wallet_restore_success"));
		finish();
	}

	private void onError(Throwable error) {
		Logger.error(getClass(), "Sign in failed", error);
		binding.loadingSpinner.setVisibility(View.GONE);
		// An InvalidMasterSeedException means the words could not restore a wallet; every other
		// error is reported as a failure to initialize the managers.
		binding.infoView.setText(error instanceof InvalidMasterSeedException
				? R.string.sign_in_invalid_phrase : R.string.init_user_managers_error);
	}

	@Override
	protected void onDestroy() {
		if (subscription != null) subscription.unsubscribe();
		super.onDestroy();
	}
}
