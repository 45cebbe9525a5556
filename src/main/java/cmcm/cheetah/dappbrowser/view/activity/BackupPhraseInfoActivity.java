/*
 * Opens the backup phrase information screen and records what triggered it. onCreate reads an
 * integer trigger source from the launch intent and stores it in PreferenceProvider. When the
 * source is nonzero, it also sends a report through EventBuilder. The presenter comes from
 * BackupPhraseInfoPresenterFactory via the PresenterActivity loader.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappstore.report.EventBuilder;
import cmcm.cheetah.dappbrowser.presenter.BackupPhraseInfoPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.BackupPhraseInfoPresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.preference.PreferenceProvider;

import com.blockchain.dapp.browser.databinding.BackupPhraseInfoBinding;
import com.blockchain.dapp.browser.R;

public class BackupPhraseInfoActivity extends PresenterActivity<BackupPhraseInfoPresenter, BackupPhraseInfoActivity> {

	private BackupPhraseInfoBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBinding();
		// A missing "trigger_source_key" extra yields 0.
		int triggerSource = getIntent().getIntExtra("trigger_source_key", 0);
		// Stored before the check, so a launch without a source overwrites the saved value with 0.
		PreferenceProvider.setTriggerSource(triggerSource);
		if(triggerSource != 0)
		{
			Logger.info("BackupPhraseInfoActivity" ,"trigger source:"+triggerSource);
			// Only a nonzero source reaches this report, and the report carries that same value.
			new EventBuilder()
					.setTriggerSource(triggerSource)
					.build().report();
		}
		else
		{
			// With a zero source no event is built here, only a debug log line.
			Logger.debug("BackupPhraseInfoActivity" ,"pass trigger source to report infoC");
		}
	}

	private void initBinding() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_backup_phrase_info);
	}

	public BackupPhraseInfoBinding getBinding() {
		return binding;
	}

	@Override
	protected PresenterFactory<BackupPhraseInfoPresenter> createPresenter() {
		return new BackupPhraseInfoPresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(BackupPhraseInfoPresenter presenter) {

	}

	@Override
	protected int getLoaderId() {
		return StringIdRegistry
			.idFor(getClass().getCanonicalName());
	}
}
