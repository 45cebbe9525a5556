/*
 * Loads the wallet's master seed, splits it on spaces and hands the words in seed order to the
 * drag-and-drop view, which reports through onVerified. A correct report records the backup, shows
 * a toast and finishes; a wrong one only shows a toast and leaves the words for another try. After
 * stop drops the activity, reports are ignored.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.widget.Toast;

import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.BackupPhraseVerifyActivity;
import cmcm.cheetah.preference.NetworkStatus;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.BackupPhraseVerifyBinding;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The user puts the shuffled words back in order; the right order marks the wallet backed up.
 */
public class BackupPhraseVerifyPresenter implements Presenter<BackupPhraseVerifyActivity> {
	private BackupPhraseVerifyActivity activity;
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	public void attach(BackupPhraseVerifyActivity activity) {
		this.activity = activity;
		BackupPhraseVerifyBinding binding = activity.getBinding();
		binding.closeButton.setOnClickListener(v -> activity.finish());
		binding.dragAndDropView.setOnVerifiedListener(this::onVerified);
		subscriptions.add(BaseApplication.getInstance().getBrowserManagers().getWallet()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(w -> binding.dragAndDropView.setWords(Arrays.asList(w.getMasterSeed().split(" "))),
						e -> Logger.error(getClass(), "No wallet to verify", e)));
	}

	private void onVerified(boolean correct) {
		if (activity == null) return;
		if (!correct) {
			Toast.makeText(activity, R.string.verify_phrase_wrong, Toast.LENGTH_SHORT).show();
			return;
		}
		// The backup is recorded before finishing, so the flag is already set when the words
		// screen next reads it.
		NetworkStatus.setBackupDone();
		Toast.makeText(activity, R.string.verify_phrase_done, Toast.LENGTH_SHORT).show();
		// The words screen below closes itself once the backup is done.
		activity.finish();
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
