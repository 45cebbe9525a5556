/*
 * Shows the advanced settings screen by inflating its layout with data binding, while the screen's
 * behaviour lives in a presenter that PresenterActivity obtains through a loader.
 * AdvancedSettingsPresenterFactory builds the presenter. The loader id comes from the class name.
 * onPresenterLoaded keeps no reference, so the activity reaches its presenter only through the
 * base class.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.presenter.AdvancedSettingsPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.AdvancedSettingsPresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

import com.blockchain.dapp.browser.databinding.AdvancedSettingsBinding;
import com.blockchain.dapp.browser.R;

public class AdvancedSettingsActivity extends PresenterActivity<AdvancedSettingsPresenter, AdvancedSettingsActivity> {
	private AdvancedSettingsBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBinding();
	}

	private void initBinding() {
		// getBinding returns null until this assignment has run during onCreate.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_advanced);
	}

	public AdvancedSettingsBinding getBinding() {
		return binding;
	}

	@Override
	protected PresenterFactory<AdvancedSettingsPresenter> createPresenter() {
		return new AdvancedSettingsPresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(AdvancedSettingsPresenter presenter) {

	}

	@Override
	protected int getLoaderId() {
		// The loader id is derived by passing this class's canonical name to
		// StringIdRegistry.idFor.
		return StringIdRegistry
			.idFor(getClass().getCanonicalName());
	}
}
