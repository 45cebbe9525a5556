/*
 * Hosts the backup phrase verification screen. The layout is bound in onCreate, and the presenter
 * is built by BackupPhraseVerifyPresenterFactory and delivered through the loader that
 * PresenterActivity registers. onPresenterLoaded is empty, so the presenter holds the logic and
 * reaches the views through getBinding.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.presenter.BackupPhraseVerifyPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.BackupPhraseVerifyPresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

import com.blockchain.dapp.browser.databinding.BackupPhraseVerifyBinding;
import com.blockchain.dapp.browser.R;

public class BackupPhraseVerifyActivity extends PresenterActivity<BackupPhraseVerifyPresenter, BackupPhraseVerifyActivity> {
	private BackupPhraseVerifyBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBinding();
	}

	private void initBinding() {
		// getBinding returns null before this assignment in onCreate.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_backup_phrase_verify);
	}

	public BackupPhraseVerifyBinding getBinding() {
		return binding;
	}

	@Override
	protected PresenterFactory<BackupPhraseVerifyPresenter> createPresenter() {
		return new BackupPhraseVerifyPresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(BackupPhraseVerifyPresenter presenter) {

	}

	@Override
	protected int getLoaderId() {
		// The loader id is whatever StringIdRegistry.idFor returns for this class's canonical
		// name.
		return StringIdRegistry
			.idFor(getClass().getCanonicalName());
	}
}
