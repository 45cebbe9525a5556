/*
 * Closes at once when a backup is already recorded. Otherwise it asks the browser managers for the
 * wallet and, on the main thread, lists the master seed's words one per row. The seed is kept in
 * phrase for the copy button, and stop cancels the wallet request and drops the activity.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.util.ClipboardUtils;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.BackupPhraseActivity;
import cmcm.cheetah.dappbrowser.view.activity.BackupPhraseVerifyActivity;
import cmcm.cheetah.preference.NetworkStatus;
import cmcm.cheetah.wallet.Wallet;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.BackupPhraseBinding;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows the wallet's backup words in order; they can be copied, then verified.
 */
public class BackupPhrasePresenter implements Presenter<BackupPhraseActivity> {
	private BackupPhraseActivity activity;
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	private String phrase;

	@Override
	public void attach(BackupPhraseActivity activity) {
		this.activity = activity;
		// This is checked on every attach, so once verification records the backup, this screen
		// closes on its next attach.
		if (NetworkStatus.isBackupDone()) {
			activity.finish();
			return;
		}
		BackupPhraseBinding binding = activity.getBinding();
		binding.closeButton.setOnClickListener(v -> activity.finish());
		binding.copyToClipboard.setOnClickListener(v -> {
			// phrase stays null until the wallet arrives, and a tap before then does nothing.
			if (phrase != null) ClipboardUtils.copy(activity, phrase);
		});
		binding.verifyPhraseButton.setOnClickListener(v ->
				activity.startActivity(new Intent(activity, BackupPhraseVerifyActivity.class)));
		binding.backupPhraseList.setLayoutManager(new LinearLayoutManager(activity));
		subscriptions.add(BaseApplication.getInstance().getBrowserManagers().getWallet()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::showWords, e -> Logger.error(getClass(), "No wallet to back up", e)));
	}

	private void showWords(Wallet wallet) {
		// The seed is stored before the activity check, so it is kept even when no screen is
		// attached as the wallet arrives.
		phrase = wallet.getMasterSeed();
		if (activity == null) return;
		// The seed is split on single spaces, e.g. "alpha beta gamma" gives the rows "1. alpha",
		// "2. beta" and "3. gamma". The adapter captures this array, so new words need a new
		// adapter.
		String[] words = phrase.split(" ");
		activity.getBinding().backupPhraseList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item__phrase_word, parent, false)) { };
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText((position + 1) + ". " + words[position]);
			}

			@Override
			public int getItemCount() {
				return words.length;
			}
		});
	}

	@Override
	public void stop() {
		// clear, unlike unsubscribe, leaves the composite usable, so the next attach can add a
		// fresh wallet request.
		subscriptions.clear();
		activity = null;
	}

	@Override
	public void destroy() {
		activity = null;
	}
}
