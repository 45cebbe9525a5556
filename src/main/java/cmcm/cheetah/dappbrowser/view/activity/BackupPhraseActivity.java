/*
 * Shows the backup phrase screen. It sets its data-bound layout in onCreate, and PresenterActivity
 * loads a presenter built by BackupPhrasePresenterFactory. onPresenterLoaded stores nothing, so
 * the presenter drives the screen through getBinding.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.presenter.BackupPhrasePresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.BackupPhrasePresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

import com.blockchain.dapp.browser.databinding.BackupPhraseBinding;
import com.blockchain.dapp.browser.R;

public class BackupPhraseActivity extends PresenterActivity<BackupPhrasePresenter, BackupPhraseActivity> {
	private BackupPhraseBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBinding();
	}

	private void initBinding() {
		// Until onCreate reaches this line, getBinding returns null.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_backup_phrase);
	}

	public BackupPhraseBinding getBinding() {
		return binding;
	}

	@Override
	protected PresenterFactory<BackupPhrasePresenter> createPresenter() {
		return new BackupPhrasePresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(BackupPhrasePresenter presenter) {

	}

	@Override
	protected int getLoaderId() {
		// The loader slot is keyed by an id that StringIdRegistry.idFor derives from the canonical
		// class name.
		return StringIdRegistry
			.idFor(getClass().getCanonicalName());
	}
}
