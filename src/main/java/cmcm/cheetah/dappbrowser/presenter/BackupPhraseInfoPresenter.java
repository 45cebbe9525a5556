/*
 * A tap anywhere on the backup row flips the check icon and sets continue to match. Continue opens
 * the words screen and finishes this one, taking it off the back stack. The activity is dropped on
 * both stop and destroy.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.content.Intent;

import cmcm.cheetah.dappbrowser.view.activity.BackupPhraseActivity;
import cmcm.cheetah.dappbrowser.view.activity.BackupPhraseInfoActivity;

import com.blockchain.dapp.browser.databinding.BackupPhraseInfoBinding;

/**
 * Explains the backup; the words show only after the user ticks that losing them loses the wallet.
 */
public class BackupPhraseInfoPresenter implements Presenter<BackupPhraseInfoActivity> {
	private BackupPhraseInfoActivity activity;

	@Override
	public void attach(BackupPhraseInfoActivity activity) {
		this.activity = activity;
		BackupPhraseInfoBinding binding = activity.getBinding();
		binding.closeButton.setOnClickListener(v -> activity.finish());
		binding.backupRoot.setOnClickListener(v -> {
			// The icon's selection is the only record of the tick: one tap ticks and enables, and
			// the next unticks and disables.
			boolean checked = !binding.backCheckIcon.isSelected();
			binding.backCheckIcon.setSelected(checked);
			binding.continueButton.setEnabled(checked);
		});
		binding.continueButton.setOnClickListener(v -> {
			activity.startActivity(new Intent(activity, BackupPhraseActivity.class));
			activity.finish();
		});
	}

	@Override
	public void stop() {
		activity = null;
	}

	@Override
	public void destroy() {
		activity = null;
	}
}
